/*
 * Describes one entry of a list menu: an operation paired with its icon, label and text colour.
 * SmartMenuAdapter draws these entries, and the menu buttons map the chosen entry back to an
 * action through getOperation. Each mapping is a switch over the operation. The operations fall
 * into three groups: actions on normal lists, programming a template, and handling a scheduled
 * list that has arrived.
 */
package ch.garmevio.smartlist.list_viewers.one_list_viewer_buttons;

import android.content.Context;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.smart_menus.SmartMenuItem;

class ListMenuItem implements SmartMenuItem
{
    /**
     * Each constant needs a case in getIcon and getText. A constant left out of those switches
     * would give icon 0 and null text.
     */
    public enum ListMenuOperation {
        SORT_DONE,
        EXTRACT_HERE,
        EXTRACT_TO,
        MOVE_TO,
        COPY_TO,
        SEND_TO,
        DELETE,
        PROPERTIES,
        TEMPLATE_PROGRAM_IN_CURRENT,
        TEMPLATE_PROGRAM_TO_DATE,

        SCHEDULED_ARRIVED_ACCEPT_EXTRACT,
        SCHEDULED_ARRIVED_ACCEPT_AS_LIST,
        SCHEDULED_ARRIVED_NOT_TODAY,
        SCHEDULED_ARRIVED_ABORT_DELETE
    }

    private ListMenuOperation operation;

    ListMenuItem(ListMenuOperation operation)
    {
        this.operation = operation;
    }

    public ListMenuOperation getOperation()
    {
        return operation;
    }

    /**
     * Returns a drawable resource id, for example list_menu_icon_delete for DELETE.
     */
    public int getIcon()
    {
        int result = 0;
        switch (operation)
        {
        case SORT_DONE: result = R.drawable.list_menu_icon_sort; break;
        case EXTRACT_HERE: result = R.drawable.list_menu_icon_extract_here; break;
        case EXTRACT_TO: result = R.drawable.list_menu_icon_extract_to; break;
        case MOVE_TO: result = R.drawable.list_menu_icon_move; break;
        case COPY_TO: result = R.drawable.list_menu_icon_copy; break;
        case SEND_TO: result = R.drawable.list_menu_icon_send; break;
        case DELETE: result = R.drawable.list_menu_icon_delete; break;
        case PROPERTIES: result = R.drawable.list_menu_icon_properties; break;

        //For Template List items:
        case TEMPLATE_PROGRAM_IN_CURRENT: result = R.drawable.list_menu_template_program_current; break;
        case TEMPLATE_PROGRAM_TO_DATE: result = R.drawable.list_menu_template_program_date; break;

        //For Arrived Scheduled List items:
        case SCHEDULED_ARRIVED_ACCEPT_EXTRACT: result = R.drawable.list_menu_scheduled_arrived_accept_extract; break;
        case SCHEDULED_ARRIVED_ACCEPT_AS_LIST: result = R.drawable.list_menu_scheduled_arrived_accept_as_list; break;
        case SCHEDULED_ARRIVED_NOT_TODAY: result = R.drawable.list_menu_scheduled_arrived_not_today; break;
        case SCHEDULED_ARRIVED_ABORT_DELETE: result = R.drawable.list_menu_scheduled_arrived_abort_delete; break;
        }
        return result;
    }

    /**
     * Resolves the label through the given context, so it follows the device language.
     * SCHEDULED_ARRIVED_ABORT_DELETE reuses the general delete button string instead of a
     * menu-specific one.
     */
    public String getText(Context context)
    {
        String result = null;
        switch (operation) {
        case SORT_DONE:
            result = context.getString(R.string.list_menu_button_operation_sort);
            break;
        case EXTRACT_HERE:
            result = context.getString(R.string.list_menu_button_operation_extract_here);
            break;
        case EXTRACT_TO:
            result = context.getString(R.string.list_menu_button_operation_extract_to);
            break;
        case MOVE_TO:
            result = context.getString(R.string.list_menu_button_operation_move_to);
            break;
        case COPY_TO:
            result = context.getString(R.string.list_menu_button_operation_copy_to);
            break;
        case SEND_TO:
            result = context.getString(R.string.list_menu_button_operation_send_to);
            break;
        case DELETE:
            result = context.getString(R.string.list_menu_button_operation_delete);
            break;
        case PROPERTIES:
            result = context.getString(R.string.list_menu_button_operation_properties);
            break;

        case TEMPLATE_PROGRAM_IN_CURRENT:
            result = context.getString(R.string.list_menu_operation_program_for_today);
            break;
        case TEMPLATE_PROGRAM_TO_DATE:
            result = context.getString(R.string.list_menu_operation_program_to_date);
            break;

        case SCHEDULED_ARRIVED_ACCEPT_EXTRACT:
            result = context.getString(R.string.list_menu_scheduled_arrived_accept_extract);
            break;
        case SCHEDULED_ARRIVED_ACCEPT_AS_LIST:
            result = context.getString(R.string.list_menu_scheduled_arrived_accept_as_list);
            break;
        case SCHEDULED_ARRIVED_NOT_TODAY:
            result = context.getString(R.string.list_menu_scheduled_arrived_not_today);
            break;
        case SCHEDULED_ARRIVED_ABORT_DELETE:
            result = context.getString(R.string.button_delete);
            break;
        }
        return result;
    }

    /**
     * Only DELETE gets orange text. SCHEDULED_ARRIVED_ABORT_DELETE also deletes but is shown in
     * white. The colour resource id is resolved into an actual colour value before it is returned.
     */
    public int getTextColor(Context context)
    {
        int color = (this.operation == ListMenuOperation.DELETE) ? R.color.list_menu_text_orange : R.color.list_menu_text_white;
        return context.getResources().getColor(color);
    }

}
