package com.evvalio.tickets.data.model.templates;

/**
 * The student part of a user account. The app only carries it through UserAccount and reads none
 * of its fields.
 */
public final class StudentTemplate {
}
