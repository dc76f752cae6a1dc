/*
 * Holds one named int constant per layout identifier, read by other code as LayoutIds.name, with
 * no state or methods. Values climb strictly from 2131558400 to 2131558606, so none repeats, and
 * they lie above every value in DrawableIds and below every value in StringIds. As compile-time
 * constants they are copied into each class that uses them, so a changed value reaches those
 * classes only when they are recompiled.
 */
package app.resources;

public final class LayoutIds
{
    /**
     * The first 28 entries are consecutive, 2131558400 through 2131558427.
     */
    public final static int abc_action_bar_title_item = 2131558400;
    public final static int abc_action_bar_up_container = 2131558401;
    public final static int abc_action_menu_item_layout = 2131558402;
    public final static int abc_action_menu_layout = 2131558403;
    public final static int abc_action_mode_bar = 2131558404;
    public final static int abc_action_mode_close_item_material = 2131558405;
    public final static int abc_activity_chooser_view = 2131558406;
    public final static int abc_activity_chooser_view_list_item = 2131558407;
    public final static int abc_alert_dialog_button_bar_material = 2131558408;
    public final static int abc_alert_dialog_material = 2131558409;
    public final static int abc_alert_dialog_title_material = 2131558410;
    public final static int abc_cascading_menu_item_layout = 2131558411;
    public final static int abc_dialog_title_material = 2131558412;
    public final static int abc_expanded_menu_layout = 2131558413;
    public final static int abc_list_menu_item_checkbox = 2131558414;
    public final static int abc_list_menu_item_icon = 2131558415;
    public final static int abc_list_menu_item_layout = 2131558416;
    public final static int abc_list_menu_item_radio = 2131558417;
    public final static int abc_popup_menu_header_item_layout = 2131558418;
    public final static int abc_popup_menu_item_layout = 2131558419;
    public final static int abc_screen_content_include = 2131558420;
    public final static int abc_screen_simple = 2131558421;
    public final static int abc_screen_simple_overlay_action_mode = 2131558422;
    public final static int abc_screen_toolbar = 2131558423;
    public final static int abc_search_dropdown_item_icons_2line = 2131558424;
    public final static int abc_search_view = 2131558425;
    public final static int abc_select_dialog_material = 2131558426;
    public final static int abc_tooltip = 2131558427;
    /**
     * After 2131558427 the values jump to 2131558499, and from here on the entries sit in small
     * runs with gaps between them, such as 2131558567 to 2131558574 and 2131558575 to 2131558579.
     */
    public final static int custom_dialog = 2131558499;
    public final static int notification_action = 2131558566;
    public final static int notification_action_tombstone = 2131558567;
    public final static int notification_template_custom_big = 2131558574;
    public final static int notification_template_icon_group = 2131558575;
    public final static int notification_template_part_chronometer = 2131558579;
    public final static int notification_template_part_time = 2131558580;
    public final static int select_dialog_item_material = 2131558603;
    public final static int select_dialog_multichoice_material = 2131558604;
    public final static int select_dialog_singlechoice_material = 2131558605;
    public final static int support_simple_spinner_dropdown_item = 2131558606;
}
