/*
 * Gives named int constants for string identifiers, accessed as StringIds.name; the class has no
 * state or behaviour. Values ascend without repeats from 2131886081 to 2131886536, above all
 * values in LayoutIds and DrawableIds, and being compile-time constants they are inlined into any
 * class that reads them, which then needs recompiling if one changes.
 */
package app.resources;

public final class StringIds
{
    /**
     * The first 27 entries are consecutive, 2131886081 through 2131886107.
     */
    public final static int abc_action_bar_home_description = 2131886081;
    public final static int abc_action_bar_up_description = 2131886082;
    public final static int abc_action_menu_overflow_description = 2131886083;
    public final static int abc_action_mode_done = 2131886084;
    public final static int abc_activity_chooser_view_see_all = 2131886085;
    public final static int abc_activitychooserview_choose_application = 2131886086;
    public final static int abc_capital_off = 2131886087;
    public final static int abc_capital_on = 2131886088;
    public final static int abc_menu_alt_shortcut_label = 2131886089;
    public final static int abc_menu_ctrl_shortcut_label = 2131886090;
    public final static int abc_menu_delete_shortcut_label = 2131886091;
    public final static int abc_menu_enter_shortcut_label = 2131886092;
    public final static int abc_menu_function_shortcut_label = 2131886093;
    public final static int abc_menu_meta_shortcut_label = 2131886094;
    public final static int abc_menu_shift_shortcut_label = 2131886095;
    public final static int abc_menu_space_shortcut_label = 2131886096;
    public final static int abc_menu_sym_shortcut_label = 2131886097;
    public final static int abc_prepend_shortcut_label = 2131886098;
    public final static int abc_search_hint = 2131886099;
    public final static int abc_searchview_description_clear = 2131886100;
    public final static int abc_searchview_description_query = 2131886101;
    public final static int abc_searchview_description_search = 2131886102;
    public final static int abc_searchview_description_submit = 2131886103;
    public final static int abc_searchview_description_voice = 2131886104;
    public final static int abc_shareactionprovider_share_with = 2131886105;
    public final static int abc_shareactionprovider_share_with_application = 2131886106;
    public final static int abc_toolbar_collapse_description = 2131886107;
    /**
     * Only two entries follow the consecutive run, at 2131886529 and 2131886536, far past the
     * 2131886107 that ends it.
     */
    public final static int search_menu_title = 2131886529;
    public final static int status_bar_notification_info_overflow = 2131886536;
}
