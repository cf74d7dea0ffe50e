/*
 * Numbers branched questions by appending a letter suffix to the parent question's number,
 * counting A through Z, then AA, AB and so on.
 */
package com.sydato.survey.presenter

import com.sydato.survey.model.question.Question

class BranchHelper {

    companion object {
        fun applyBranchedQuestionNumbers(branchedQuestions: List<Question>, parentQuestionNum: String): List<Question> {
            val multiLetterCounter: MutableList<Char> = mutableListOf('A')
            branchedQuestions.forEach { question ->
                question.questionNumber = "$parentQuestionNum${multiLetterCounter.joinToString("")}"

                // Z rolls over to A and carries left; a carry past the first letter prepends A, so
                // "1Z" is followed by "1AA" and "1AZ" by "1BA".
                for (i in multiLetterCounter.size - 1 downTo 0) {
                    if (multiLetterCounter[i] == 'Z') {
                        multiLetterCounter[i] = 'A'
                        if (i == 0 && multiLetterCounter.size > 0) {
                            multiLetterCounter.add(0, 'A')
                        }
                    } else {
                        multiLetterCounter[i]++
                        break
                    }
                }
            }
            // The same list comes back, with its questions changed in place.
            return branchedQuestions
        }
    }
}
