package com.sydato.persistence;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * An answer given to a survey not yet submitted: the survey's key (survey id, content type and
 * object id), the question's uuid, the survey version answered and the answer as JSON.
 */
@Entity
public class SurveyAnswer {
    @Id
    Long id;

    @Index
    String surveyKey;

    String uuid;

    /**
     * A primitive field, so the column is NOT NULL and an unset version is 0.
     */
    int version;

    String answer;

    /**
     * Used by SurveyAnswerDao, which fills the fields directly after creating the object.
     */
    SurveyAnswer() {
    }

    public SurveyAnswer(String surveyKey, String uuid, int version, String answer) {
        this.surveyKey = surveyKey;
        this.uuid = uuid;
        this.version = version;
        this.answer = answer;
    }

    public int getVersion() {
        return version;
    }

    public String getAnswer() {
        return answer;
    }
}
