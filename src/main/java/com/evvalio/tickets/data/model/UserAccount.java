/*
 * Mutable holder of a user's profile data, account status, device status and remaining transfer
 * count. Every field except the full name has a setter. getFullName turns a null name into an
 * empty string, and hasName and firstName build on it. The second constructor takes UNKNOWN
 * defaults for the two status fields from bits in an int mask and then delegates to the first.
 */
package com.evvalio.tickets.data.model;

import com.evvalio.tickets.data.model.templates.AddressTemplate;
import com.evvalio.tickets.data.model.templates.StudentTemplate;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

/**
 * Representation of the user's account.
 */
public final class UserAccount {
    private String userId;
    private String fullName;
    private String emailAddress;
    private String dateOfBirth;
    private boolean marketingOptIn;
    private AddressTemplate address;
    private StudentTemplate student;

    private UserAccountStatus status;
    private DeviceStatus deviceStatus;
    private int transfersRemaining;

    /**
     * Stores every argument as given, nulls included.
     */
    public UserAccount(String userId, String fullName, String emailAddress, String dateOfBirth,
                       boolean marketingOptIn, AddressTemplate address, StudentTemplate student,
                       UserAccountStatus status, DeviceStatus deviceStatus, int transfersRemaining) {
        this.userId = userId;
        this.fullName = fullName;
        this.emailAddress = emailAddress;
        this.dateOfBirth = dateOfBirth;
        this.marketingOptIn = marketingOptIn;
        this.address = address;
        this.student = student;
        this.status = status;
        this.deviceStatus = deviceStatus;
        this.transfersRemaining = transfersRemaining;
    }

    /**
     * Uses UNKNOWN for status and deviceStatus when their bits are set in the mask.
     */
    public UserAccount(String userId, String fullName, String emailAddress, String dateOfBirth, boolean marketingOptIn,
                       AddressTemplate address, StudentTemplate student, UserAccountStatus status,
                       DeviceStatus deviceStatus, int transfersRemaining, int defaultsMask, DefaultConstructorMarker marker) {
        // 128 is 1<<7 and 256 is 1<<8, the zero-based positions of status and deviceStatus in the
        // parameter list. With a mask of 384, both become UNKNOWN; other bits change nothing here.
        this(userId, fullName, emailAddress, dateOfBirth, marketingOptIn, address, student,
                (defaultsMask & 128) != 0 ? UserAccountStatus.UNKNOWN : status,
                (defaultsMask & 256) != 0 ? DeviceStatus.UNKNOWN : deviceStatus, transfersRemaining);
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Optional; an empty string when not set.
     */
    public final String getFullName() {
        // Only the constructor sets fullName, since it has no setter.
        String fullName = this.fullName;
        if (fullName == null) {
            fullName = "";
        }

        return fullName;
    }

    public final String getEmailAddress() {
        return this.emailAddress;
    }

    public final void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public final String getDateOfBirth() {
        return this.dateOfBirth;
    }

    public final void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public final boolean getMarketingOptIn() {
        return this.marketingOptIn;
    }

    public final void setMarketingOptIn(boolean marketingOptIn) {
        this.marketingOptIn = marketingOptIn;
    }

    public final AddressTemplate getAddress() {
        return this.address;
    }

    public final void setAddress(AddressTemplate address) {
        this.address = address;
    }

    public final StudentTemplate getStudent() {
        return this.student;
    }

    public final void setStudent(StudentTemplate student) {
        this.student = student;
    }

    public final UserAccountStatus getStatus() {
        return this.status;
    }

    public final void setStatus(UserAccountStatus status) {
        this.status = status;
    }

    public final DeviceStatus getDeviceStatus() {
        return this.deviceStatus;
    }

    public final void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public final int getTransfersRemaining() {
        return this.transfersRemaining;
    }

    /**
     * No range is enforced; any int, including a negative one, is stored.
     */
    public final void setTransfersRemaining(int transfersRemaining) {
        this.transfersRemaining = transfersRemaining;
    }

    /**
     * @return true if the full name is non-empty and not "unknown"
     */
    public final boolean hasName() {
        boolean result;
        boolean nonEmpty;
        evaluate:
        {
            // Measures getFullName, so a null name counts as empty here.
            if (this.getFullName().length() > 0) {
                nonEmpty = true;
            } else {
                nonEmpty = false;
            }

            if (nonEmpty) {
                // The comparison is case-sensitive and reads the raw field, so "Unknown" still
                // counts as a name.
                if (!"unknown".equals(this.fullName)) {
                    result = true;
                    // Leaves the labelled block with true, skipping the false assignment below.
                    break evaluate;
                }
            }

            result = false;
        }

        return result;
    }

    public final String firstName() {
        // Splits on single spaces and takes the first piece. "first second" gives "first", a name
        // with a leading space gives an empty string, and an empty or null name also gives an
        // empty string, because split then returns a single empty piece.
        String firstName = (String) CollectionsKt.firstOrNull(StringsKt.split(this.getFullName(), new char[]{' '}, false, 0));
        if (firstName == null) {
            firstName = this.fullName;
        }

        return firstName;
    }

    /**
     * Only BLOCKED counts; SUSPENDED, ACTIVE, UNKNOWN or a null status all return false.
     */
    public final boolean isBlocked() {
        return this.status == UserAccountStatus.BLOCKED;
    }
}
