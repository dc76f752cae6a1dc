package com.evvalio.tickets.data.model.swiftcard;

import g.d.e.v.c;

/**
 * Error body of a failed claim. This class declares no accessors for reasonCode or description.
 */
public final class ClaimErrorResponse {
    
    @c("reasonCode")
    private String reasonCode;
    
    @c("description")
    private String description;
}
