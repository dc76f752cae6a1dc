/*
 * Gson target that maps the reasonCode and description JSON keys onto two private strings.
 */
package com.evvalio.tickets.data.model.swiftcard;

import com.google.gson.annotations.SerializedName;

public final class ClaimErrorResponse {
    
    @SerializedName("reasonCode")
    private String reasonCode;
    
    @SerializedName("description")
    private String description;
}
