/*
 * Dialog for editing a product's two-part name in one of three modes, reporting any item it
 * creates to a listener. A static launcher puts the mode, plus either a product ID or custom text
 * and tags, into the arguments. It shows the dialog in the host's child fragment manager and then
 * sets the listener. onViewCreated binds the views and runs loadArguments, which fills the fields
 * and sets mMode and mOriginalProduct. configureHeader runs after it and reads those values. Save
 * then overwrites a product, creates a new product and reports it, or reports a plain user-text
 * item, and closes the dialog.
 */
package ch.garmevio.smartlist.add_items_fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.tools.Tools;
import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_products.Product;
import ch.garmevio.smartlist.data_products.ProductManager;
import ch.garmevio.smartlist.data_room.SmartItem;

import java.util.ArrayList;
import java.util.List;

public class EditTemplateFragment extends DialogFragment {

    /**
     * The modes travel through the argument Bundle as ordinals via toInt and fromInt, so
     * reordering the constants changes how stored arguments decode.
     */
    enum EditTemplateMode {
        MODE_MODIFY_AND_COPY,   // Modify existing template, save as new template + create product
        MODE_CREATE_NEW,        // Create new template from user-text, or just create product
        MODE_EDIT_EXISTING;     // Modify existing template, overwrite it


        static EditTemplateMode fromInt(int mode) {
            // Maps an ordinal back to its constant, e.g. 1 gives MODE_CREATE_NEW; any value
            // outside 0 to 2 throws ArrayIndexOutOfBoundsException.
            return values()[mode];
        }

        int toInt() {
            return ordinal();
        }

        /**
         * Supplies the localized header title for the mode, or an empty string when no application
         * context is available.
         */
        public String toString() {
            Context context = GarmevioApp.getAppContext();

            if (context != null) {
                switch (this) {
                    case MODE_MODIFY_AND_COPY:
                        return context.getString(R.string.create_new_template_from_existing);
                    case MODE_CREATE_NEW:
                        return context.getString(R.string.create_new_template);
                    case MODE_EDIT_EXISTING:
                        return context.getString(R.string.edit_template);
                    default:
                        return "";
                }
            } else {
                return "";
            }
        }
    }


    // Input from Launcher
    private static final String INPUT_INT_MODE              = "input_int_mode";
    private static final String INPUT_STRING_PRODUCT_ID     = "input_string_product_id";    // if mode is Modify or Edit
    private static final String INPUT_STRING_CUSTOM_TEXT    = "input_string_custom_text";   // if mode is Create New
    private static final String INPUT_STRING_LIST_TAGS      = "input_string_list_tags";     // if mode is Create New

    // Output to Listener
    public interface EditTemplate_ActionsListener {    // Interface between the template modification fragment, and the AddItems Fragment
        void onProductCreated(SmartItem productInstance);         // Creates a new product (from scratch, or via modify)
    }


    ImageButton mHeaderBack;    // The "Back" button on the header
    /**
     * Set by configureHeader: the first header line shows the mode title, the second the original
     * product name or a dash placeholder.
     */
    TextView mHeaderFirst;
    TextView mHeaderSecond;

    private ImageButton mIcon;

    /**
     * The two name parts: they come from the product in modify and edit modes; in create mode the
     * first gets the custom text and the second starts empty.
     */
    private EditText mName1;
    private EditText mName2;

    /**
     * Its checked state decides whether Save writes a product or only builds a user-text item;
     * edit mode forces it checked and hides it.
     */
    private CheckBox                    mSaveAsTemplate;

    /**
     * A copy of the product's tags, or of the tags passed in for create mode; it stays null when
     * neither is available.
     */
    private ArrayList<String>           mTags;
    /**
     * Null in create mode and when the product ID finds no product.
     */
    private Product                     mOriginalProduct;

    private Button                      mCancel;
    private Button                      mSave;

    /**
     * Held only in this field, not in the arguments, and read only when Save is clicked.
     */
    private EditTemplate_ActionsListener mListener;
    private EditTemplateMode             mMode;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_template, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Header
        mHeaderBack         = (ImageButton) view.findViewById(R.id.mHeaderBack);
        mHeaderFirst        = (TextView) view.findViewById(R.id.mHeaderFirst);
        mHeaderSecond       = (TextView) view.findViewById(R.id.mHeaderSecond);

        // Other
        mIcon               = (ImageButton) view.findViewById(R.id.mIcon);
        mName1              = (EditText) view.findViewById(R.id.mName1);
        mName2              = (EditText) view.findViewById(R.id.mName2);
        mSaveAsTemplate     = (CheckBox) view.findViewById(R.id.mSaveAsTemplate);
        mCancel             = (Button) view.findViewById(R.id.mCancel);
        mSave               = (Button) view.findViewById(R.id.mSave);


        // Listeners
        mCancel.setOnClickListener(mCancelClick);
        mSave.setOnClickListener(mDoneClick);

        // Show the soft keyboard when the dialog opens
        Window window = getDialog().getWindow();
        if (window != null)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Load arguments
        loadArguments();
        configureHeader();

        // Focus on Name2 with all its loaded text selected
        mName2.selectAll(); // Will make Soft KeyBoard to appear originally with all Name-2's characters highlighted
        // Focus goes to the second name part, whose text was selected just above.
        mName2.requestFocus();
    }


    /**
     * A null ID shows a toast and opens no dialog.
     */
    public static void launch_modifyAndCopy(Fragment hostingFragment, String productID,  EditTemplate_ActionsListener listener) {
        if (productID != null) {
            EditTemplateFragment editTemplateFragment = new EditTemplateFragment();

            Bundle bundle = new Bundle();
            bundle.putInt   (INPUT_INT_MODE,            EditTemplateMode.MODE_MODIFY_AND_COPY.toInt());
            bundle.putString(INPUT_STRING_PRODUCT_ID,   productID);

            editTemplateFragment.setArguments(bundle);
            editTemplateFragment.show(hostingFragment.getChildFragmentManager(), null);
            // The listener is set after show(); it is read only on a Save click, which comes after
            // the dialog is on screen.
            editTemplateFragment.set_ModifyTemplate_AddProduct_Listener(listener);
        } else {
            Tools.messageToastLong("Template ID is 0");
        }
    }

    public static void launch_editExisting(Fragment hostingFragment, String productID, EditTemplate_ActionsListener listener) {
        if (productID != null) {
            EditTemplateFragment editTemplateFragment = new EditTemplateFragment();

            Bundle bundle = new Bundle();
            bundle.putInt   (INPUT_INT_MODE,            EditTemplateMode.MODE_EDIT_EXISTING.toInt());
            bundle.putString(INPUT_STRING_PRODUCT_ID,   productID);

            editTemplateFragment.setArguments(bundle);
            editTemplateFragment.show(hostingFragment.getChildFragmentManager(), null);
            editTemplateFragment.set_ModifyTemplate_AddProduct_Listener(listener);
        } else {
            Tools.messageToastLong("Template ID is 0");
        }
    }

    /**
     * The tags are copied into an ArrayList for the Bundle, so tags must not be null or the copy
     * throws; a null customText only shows a toast.
     */
    public static void launch_createNew(Fragment hostingFragment, String customText, List<String> tags, EditTemplateFragment.EditTemplate_ActionsListener listener) {
        if (customText != null) {
            EditTemplateFragment editTemplateFragment = new EditTemplateFragment();

            Bundle bundle = new Bundle();
            bundle.putInt   (INPUT_INT_MODE,            EditTemplateMode.MODE_CREATE_NEW.toInt());
            bundle.putString(INPUT_STRING_CUSTOM_TEXT,  customText);
            bundle.putStringArrayList(INPUT_STRING_LIST_TAGS, new ArrayList<>(tags));

            editTemplateFragment.setArguments(bundle);
            editTemplateFragment.show(hostingFragment.getChildFragmentManager(), null);
            editTemplateFragment.set_ModifyTemplate_AddProduct_Listener(listener);
        } else {
            Tools.messageToastLong("customText is null");
        }
    }

    public void set_ModifyTemplate_AddProduct_Listener(EditTemplate_ActionsListener listener) {
        mListener = listener;
    }

    /**
     * Without arguments nothing is loaded, and mMode stays null.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            mMode = EditTemplateMode.fromInt(bundle.getInt(INPUT_INT_MODE));

            switch (mMode) {
                case MODE_MODIFY_AND_COPY:
                case MODE_EDIT_EXISTING:
                    // If no product matches the ID, the name fields stay empty and mTags stays
                    // null, but the mode-specific checkbox setup below still runs.
                    mOriginalProduct = ProductManager.findProductByID(bundle.getString(INPUT_STRING_PRODUCT_ID));
                    if (mOriginalProduct != null) {
                        mTags = new ArrayList<>(mOriginalProduct.getTags());
                        // Only the first two elements of the returned array are read, as the first
                        // and second name parts.
                        String[] nameParts = mOriginalProduct.getNameAsArray2();
                        mName1.setText(nameParts[0]);
                        mName2.setText(nameParts[1]);
                    }

                    // Editing only makes sense as an overwrite, so the save-as-template choice is
                    // forced on and hidden.
                    if (mMode == EditTemplateMode.MODE_EDIT_EXISTING) {
                        mSaveAsTemplate.setChecked(true);
                        mSaveAsTemplate.setVisibility(View.GONE);
                    }
                    break;

                case MODE_CREATE_NEW:
                    mOriginalProduct = null;

                    ArrayList<String> incomingTags = bundle.getStringArrayList(INPUT_STRING_LIST_TAGS);
                    if (incomingTags != null)
                        mTags = new ArrayList<>(incomingTags);

                    mName1.setText(bundle.getString(INPUT_STRING_CUSTOM_TEXT));
                    // The second name part starts empty for new entries.
                    mName2.setText(null);

                    mSaveAsTemplate.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }
    }


    private void configureHeader() {
        // The header back button reuses the cancel listener, so it just dismisses.
        mHeaderBack.setOnClickListener(mCancelClick);
        mHeaderFirst.setText(mMode.toString());

        if (mOriginalProduct != null) {
            mHeaderSecond.setText(mOriginalProduct.getName());
        } else {
            mHeaderSecond.setText("----");
        }
    }


    private View.OnClickListener mCancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Edit mode (always checked) overwrites the original product's names and does not notify the
     * listener. Any other mode with the box checked saves a new product built from
     * mOriginalProduct (null in create mode), both names and mTags, wraps it as a SmartItem and
     * reports it. With the box unchecked, only a user-text item from both names is reported and
     * nothing is saved.
     */
    private View.OnClickListener mDoneClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mSaveAsTemplate.isChecked()) { // Need to create/modify a template first and link the new item to it

                if (mMode == EditTemplateMode.MODE_EDIT_EXISTING) {
                    // Modify existing template
                    if (mOriginalProduct != null) {
                        ProductManager.saveModified_overwriteOld(mOriginalProduct.getID(), mName1.getText().toString(), mName2.getText().toString());
                    }
                } else {
                    // Create a new template from the entered names, save it in the product manager
                    Product newProduct = ProductManager.saveModified_createNewID(mOriginalProduct, mName1.getText().toString(), mName2.getText().toString(), mTags);
                    SmartItem searchQueryItem = SmartItem.createInstance_fromProduct(newProduct);

                    if (mListener != null) {
                        mListener.onProductCreated(searchQueryItem);
                    }
                }
            } else { // Create new product but do not save any template
                SmartItem querySmartItem = SmartItem.createInstance_usersText(mName1.getText(), mName2.getText());

                if (mListener != null) {
                    mListener.onProductCreated(querySmartItem);
                }
            }

            // The dialog closes on every path, including when no product was found to overwrite.
            dismiss();
        }
    };

}
