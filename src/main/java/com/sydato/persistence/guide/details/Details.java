package com.sydato.persistence.guide.details;

/**
 * An item of a guide that a details screen can show.
 */
public interface Details {
    int getType();

    String getLabel();
}
