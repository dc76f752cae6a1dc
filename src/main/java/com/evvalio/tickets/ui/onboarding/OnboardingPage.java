/*
 * Enumerates four onboarding pages, each bundling resource ids for a background drawable, a
 * gradient-end colour, an illustration, an icon, a text colour and a title string. These ids are
 * read back through getters annotated with their resource kind. Reordering the constants changes
 * their ordinal() and their order in values().
 */
package com.evvalio.tickets.ui.onboarding;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.evvalio.tickets.R;

/**
 * The pages are meant for onboarding.
 */
public enum OnboardingPage {

    /**
     * Primary-styled pages pair background_onboarding_primary with onboarding_primary_end and
     * text_blue, while blue-styled pages pair background_onboarding_blue with onboarding_blue_end
     * and text_white_trans, so the two styles alternate page by page.
     */
    LIVE_ARRIVAL(
            R.drawable.background_onboarding_primary,
            R.color.onboarding_primary_end,
            R.drawable.onboarding_live_arrival_img,
            R.drawable.ic_map,
            R.color.text_blue,
            R.string.onboarding_live_arrival
    ),
    FAVOURITE_STOPS(
            R.drawable.background_onboarding_blue,
            R.color.onboarding_blue_end,
            R.drawable.onboarding_fav_img,
            R.drawable.ic_map,
            R.color.text_white_trans,
            R.string.onboarding_fav_stop
    ),
    BOARD_BUS(
            R.drawable.background_onboarding_primary,
            R.color.onboarding_primary_end,
            R.drawable.onboarding_boarding_img,
            R.drawable.ic_ticket,
            R.color.text_blue,
            R.string.onboarding_board_bus
    ),
    CREATE_ACCOUNT(
            R.drawable.background_onboarding_blue,
            R.color.onboarding_blue_end,
            R.drawable.onboarding_account_img,
            R.drawable.ic_account,
            R.color.text_white_trans,
            R.string.onboarding_account
    );

    /**
     * All six fields hold plain int resource ids; only iconRes carries an annotation on the field
     * itself, and the others rely on their getters' annotations.
     */
    private final int backgroundRes;
    private final int gradientEndRes;
    private final int imageRes;

    @DrawableRes
    private final int iconRes;
    private final int textColorRes;
    private final int titleRes;

    /**
     * Arguments arrive in constant order: background, gradient end, image, icon, text colour,
     * title. Every one is an int, so swapping two still compiles but shows the wrong resource.
     */
    OnboardingPage(int backgroundRes, int gradientEndRes, int imageRes, int iconRes, int textColorRes, int titleRes) {
        this.backgroundRes = backgroundRes;
        this.gradientEndRes = gradientEndRes;
        this.imageRes = imageRes;
        this.iconRes = iconRes;
        this.textColorRes = textColorRes;
        this.titleRes = titleRes;
    }

    @DrawableRes
    public int getBackgroundRes() {
        return backgroundRes;
    }

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }

    @DrawableRes
    public int getImageRes() {
        return imageRes;
    }

    @ColorRes
    public int getTextColorRes() {
        return textColorRes;
    }

    @ColorRes
    public int getGradientEndRes() {
        return gradientEndRes;
    }

    @StringRes
    public int getTitleRes() {
        return titleRes;
    }


}
