/*
 * Holds one purchasable ticket definition, read from JSON through Gson's SerializedName mappings,
 * where each lookup such as passenger type, zone, validity or mode arrives both as a numeric id
 * and as an optional resolved object. The update methods return copies with a resolved object
 * filled in, either from a config passed by the caller or by mapping the stored id through
 * safeValueOf. The classification predicates read journeyType and daysDuration, so they give
 * meaningful results only after updateJourneyType has replaced the placeholder. Builder offers
 * fluent setters with placeholder defaults and creates instances through the private constructor.
 */
package com.evvalio.tickets.data.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.evvalio.tickets.R
import com.evvalio.tickets.util.DateUtils
import java.io.Serializable

/**
 * The nullable object fields default to placeholders with id -1 and "UNKNOWN" labels, which stay
 * in place until an update method or the JSON supplies a real value.
 */
data class TicketType(

        val ticketTypeId: Int,

        val ticketName: String,

        @SerializedName("passengerType")
        val passengerTypeId: Int,

        @SerializedName("passengerTypeObject")
        var passengerType: BasicTypeConf? = BasicTypeConf(-1, "UNKNOWN", "UNKNOWN"),

        @SerializedName("zone")
        val zoneId: Int,

        @SerializedName("zoneObject")
        var zone: ZoneTypeConf? = ZoneTypeConf(-1, "UNKNOWN", "UNKNOWN"),

        @SerializedName("validity")
        val validityId: Int,

        @SerializedName("validityObject")
        var validity: ValidityTypeConf? = ValidityTypeConf(-1, "UNKNOWN", "UNKNOWN"),

        var daysDuration: Int,

        var shortDescription: String,

        var description: String,

        var price: Float,

        @SerializedName("mode")
        val modeId: Int,

        @SerializedName("modeObject")
        var mode: BasicTypeConf? = BasicTypeConf(-1, "UNKNOWN", "UNKNOWN"),

        @SerializedName("paymentType")
        val paymentTypeId: Int = -1,

        @SerializedName("paymentTypeObject")
        val paymentType: PaymentType? = PaymentType.UNKNOWN,

        @SerializedName("journeyType")
        val journeyTypeId: Int = -1,

        @SerializedName("journeyTypeObject")
        val journeyType: JourneyType? = JourneyType.UNKNOWN,

        val termsAndConditionsLink: String? = "",

        val isAvailableAsMTicket: Boolean,

        val isAvailableAsSwiftTicket: Boolean,

        val period: TicketTypePeriod?,

        val fixedDates: TicketTypeFixedDates?,

        val app: TicketTypeApp?

) : Serializable {

    // Arguments are passed by position in the primary constructor's order, so adding or reordering
    // a property means changing this list in the same place; the builder's isAvailableAsMticket
    // feeds isAvailableAsMTicket.
    private constructor(builder: Builder) : this(
            builder.ticketTypeId,
            builder.ticketName,
            builder.passengerTypeId,
            builder.passengerType,
            builder.zoneId,
            builder.zone,
            builder.validityId,
            builder.validity,
            builder.daysDuration,
            builder.shortDescription,
            builder.description,
            builder.price,
            builder.modeId,
            builder.mode,
            builder.paymentTypeId,
            builder.paymentType,
            builder.journeyTypeId,
            builder.journeyType,
            builder.termsAndConditionsLink,
            builder.isAvailableAsMticket,
            builder.isAvailableAsSwiftTicket,
            builder.period,
            builder.fixedDates,
            builder.app
    )

    // Returns a new instance and leaves the receiver unchanged, so callers must keep the result
    // for isSingle and isUnlimited to see the resolved value.
    fun updateJourneyType(): TicketType {
        return copy(journeyType = JourneyType.safeValueOf(journeyTypeId))
    }

    // Only the object is replaced; the matching id field keeps its old value, so the two can
    // disagree if a caller passes a config for a different id.
    fun updateMode(mode: BasicTypeConf): TicketType {
        return copy(mode = mode)
    }

    fun updatePassengerType(passengerType: BasicTypeConf): TicketType {
        return copy(passengerType = passengerType)
    }

    // Works like updateJourneyType, deriving paymentType from paymentTypeId instead of taking it
    // as an argument.
    fun updatePaymentType(): TicketType {
        return copy(paymentType = PaymentType.safeValueOf(paymentTypeId))
    }

    fun updateValidity(validity: ValidityTypeConf): TicketType {
        return copy(validity = validity)
    }

    fun updateZone(zone: ZoneTypeConf): TicketType {
        return copy(zone = zone)
    }

    // Returns false while paymentType is still UNKNOWN or null.
    fun isDirectDebit(): Boolean {
        return paymentType == PaymentType.CONTINUOUS
    }

    fun isSingle(): Boolean {
        return journeyType == JourneyType.SINGLE
    }

    fun isUnlimited(): Boolean {
        return journeyType == JourneyType.UNLIMITED
    }

    // For example, an UNLIMITED ticket with daysDuration 1 is a day saver, while daysDuration 3
    // makes isUnlimitedMultiday true instead.
    fun isDaySaver(): Boolean {
        return isUnlimited() && daysDuration == 1
    }

    fun isUnlimitedMultiday(): Boolean {
        return isUnlimited() && daysDuration > 1
    }

    // Low value covers single journeys and one-day unlimited tickets only.
    fun isLowValue(): Boolean {
        return isSingle() || isDaySaver()
    }

    // Everything not low value counts as a pass, including tickets whose journeyType is still
    // UNKNOWN and unlimited tickets with daysDuration 0 or the builder default of -1.
    fun isPass(): Boolean {
        return !isLowValue()
    }

    // A ticket is a term ticket exactly when fixedDates is present, whatever its journey type.
    fun isTerm(): Boolean {
        return fixedDates != null
    }

    // The non-null assertions rely on the isTerm check. The start shows as a medium date only
    // while it lies in the future and otherwise shows the ticket_date_now text, so a term already
    // running reads like "<now text> - <end date>". Non-term tickets get an empty string.
    fun getTermValidPeriod(context: Context): String {
        return if (isTerm()) {
            val firstPart = if (fixedDates!!.fixedDateFromDt.isAfterNow) {
                DateUtils.formatMediumDate(fixedDates!!.fixedDateFromDt)
            } else {
                context.getString(R.string.ticket_date_now)
            }
            val secondPart = DateUtils.formatMediumDate(fixedDates!!.fixedDateToDt)
            "$firstPart - $secondPart"
        } else {
            ""
        }
    }

    // The Int is converted to Float, so this never throws: 30f over 7 days gives about 4.29, zero
    // days gives Infinity or NaN, and the builder default of -1 yields a negative value.
    val pricePerDay: Float
        get() = price / daysDuration

    // Nothing is required before build, and every field left unset keeps the placeholder defaults
    // below.
    class Builder {

        var ticketTypeId = -1

        var ticketName = ""

        var passengerTypeId = -1

        var passengerType = BasicTypeConf(-1, "UNKNOWN", "UNKNOWN")

        var zoneId = -1

        var zone = ZoneTypeConf(-1, "UNKNOWN", "UNKNOWN")

        var validityId = -1

        var validity = ValidityTypeConf(-1, "UNKNOWN", "UNKNOWN")

        /**
         * A ticket built without setting this fails both isDaySaver and isUnlimitedMultiday.
         */
        var daysDuration = -1

        var shortDescription = ""

        var description = ""

        var price = 0F

        var modeId = -1

        var mode = BasicTypeConf(-1, "UNKNOWN", "UNKNOWN")

        var paymentTypeId = -1

        var paymentType: PaymentType? = PaymentType.UNKNOWN

        var journeyTypeId = -1

        var journeyType: JourneyType? = JourneyType.UNKNOWN

        var termsAndConditionsLink: String? = ""

        /**
         * Both availability flags start true, so a built ticket counts as available in both forms
         * unless the caller turns them off.
         */
        var isAvailableAsMticket = true

        var isAvailableAsSwiftTicket = true

        var period: TicketTypePeriod? = null

        var fixedDates: TicketTypeFixedDates? = null

        var app: TicketTypeApp? = null


        /**
         * Each setter assigns its field and returns the same builder so calls can be chained.
         */
        fun ticketTypeId(ticketTypeId: Int): Builder {
            this.ticketTypeId = ticketTypeId
            return this
        }

        fun ticketName(ticketName: String): Builder {
            this.ticketName = ticketName
            return this
        }

        fun passengerTypeId(passengerTypeId: Int): Builder {
            this.passengerTypeId = passengerTypeId
            return this
        }

        fun passengerType(passengerType: BasicTypeConf): Builder {
            this.passengerType = passengerType
            return this
        }

        fun zoneId(zoneId: Int): Builder {
            this.zoneId = zoneId
            return this
        }

        fun zone(zone: ZoneTypeConf): Builder {
            this.zone = zone
            return this
        }

        fun validityId(validityId: Int): Builder {
            this.validityId = validityId
            return this
        }

        fun validity(validity: ValidityTypeConf): Builder {
            this.validity = validity
            return this
        }

        fun daysDuration(daysDuration: Int): Builder {
            this.daysDuration = daysDuration
            return this
        }

        fun shortDescription(shortDescription: String): Builder {
            this.shortDescription = shortDescription
            return this
        }

        fun description(description: String): Builder {
            this.description = description
            return this
        }

        fun price(price: Float): Builder {
            this.price = price
            return this
        }

        fun modeId(modeId: Int): Builder {
            this.modeId = modeId
            return this
        }

        fun mode(mode: BasicTypeConf): Builder {
            this.mode = mode
            return this
        }

        fun paymentTypeId(paymentTypeId: Int): Builder {
            this.paymentTypeId = paymentTypeId
            return this
        }

        /**
         * Accepts null, which then makes isDirectDebit false on the built ticket.
         */
        fun paymentType(paymentType: PaymentType?): Builder {
            this.paymentType = paymentType
            return this
        }

        fun journeyTypeId(journeyTypeId: Int): Builder {
            this.journeyTypeId = journeyTypeId
            return this
        }

        fun journeyType(journeyType: JourneyType?): Builder {
            this.journeyType = journeyType
            return this
        }

        fun termsAndConditionsLink(termsAndConditionsLink: String?): Builder {
            this.termsAndConditionsLink = termsAndConditionsLink
            return this
        }

        fun isAvailableAsMticket(isAvailableAsMticket: Boolean): Builder {
            this.isAvailableAsMticket = isAvailableAsMticket
            return this
        }

        fun isAvailableAsSwiftTicket(isAvailableAsSwiftTicket: Boolean): Builder {
            this.isAvailableAsSwiftTicket = isAvailableAsSwiftTicket
            return this
        }

        fun period(period: TicketTypePeriod?): Builder {
            this.period = period
            return this
        }

        fun fixedDates(fixedDates: TicketTypeFixedDates?): Builder {
            this.fixedDates = fixedDates
            return this
        }

        fun app(app: TicketTypeApp?): Builder {
            this.app = app
            return this
        }

        /**
         * Performs no validation, so ids and resolved objects are copied exactly as set even when
         * they do not match.
         */
        fun build(): TicketType {
            return TicketType(this)
        }

    }

}
