package com.sydato.models;

/**
 * A connection request the signed-in user sent to another attendee.
 */
public class Invitation {
}
