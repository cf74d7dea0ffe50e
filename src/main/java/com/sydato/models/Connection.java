/*
 * Serializable model of a connection between two attendees, with an optional guide, whose fields
 * Gson fills from the JSON keys id, guide, user1 and user2. equals compares all four fields
 * through ComparisonUtil, while hashCode uses only the id, which keeps equal objects hashing alike
 * because equal connections must share an id.
 */
package com.sydato.models;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;

import java.io.Serializable;

public class Connection implements Serializable {
    @SerializedName("id")
    private long mId;
    @SerializedName("guide")
    private ConnectionGuide mConnectionGuide;
    @SerializedName("user1")
    private Attendee mUser1;
    @SerializedName("user2")
    private Attendee mUser2;

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        // isAssignableFrom lets subclasses compare equal to a Connection with the same fields.
        if (obj != null && Connection.class.isAssignableFrom(obj.getClass())) {
            Connection connection = (Connection) obj;
            isEqual =
                    ComparisonUtil.equals(getId(), connection.getId()) &&
                    ComparisonUtil.equals(getUser1(), connection.getUser1()) &&
                    ComparisonUtil.equals(getUser2(), connection.getUser2()) &&
                    ComparisonUtil.equals(getConnectionGuide(), connection.getConnectionGuide());
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the high 32 bits into the low 32 bits with XOR; for an id of 5 the
        // result is 5.
        return Long.hashCode(mId);
    }

    public ConnectionGuide getConnectionGuide() {
        return mConnectionGuide;
    }

    public long getId() {
        return mId;
    }

    public Attendee getUser1() {
        return mUser1;
    }

    public Attendee getUser2() {
        return mUser2;
    }

    public void setConnectionGuide(ConnectionGuide connectionGuide) {
        mConnectionGuide = connectionGuide;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setUser1(Attendee user1) {
        mUser1 = user1;
    }

    public void setUser2(Attendee user2) {
        mUser2 = user2;
    }

}
