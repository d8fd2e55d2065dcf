/*
 * Clickable row that shows the short name of a measurement unit and lets the user pick another
 * from a list dialog. The list comes from UnitOfDoubleQuantity.listUnits for the measurement
 * system read from the settings and shows full names. Picking one calls setUnit, which updates the
 * label and informs the OnUnitChangedListener when one is set.
 */
package ch.garmevio.smartlist.edit_item_properties.editors;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.settings.SmartListSettingsActivity;

import java.util.List;

public class DoubleQuantityUnitSelector
		extends LinearLayout
{
	private UnitOfDoubleQuantity mUnit;
	private TextView             mUnitName;
	private OnUnitChangedListener mListener;

	public DoubleQuantityUnitSelector(Context context)
	{
		super(context);
		myInit(context);
	}

	public DoubleQuantityUnitSelector(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		myInit(context);
	}

	public DoubleQuantityUnitSelector(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		myInit(context);
	}

	private void myInit(Context context)
	{
		inflate(context, R.layout.custom_view_double_quantity_unit_selector, this);
		mUnitName = (TextView) findViewById(R.id.mUnitName);
		setOnClickListener(mOnClickListener);
		updateView();
	}

	private OnClickListener mOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			showDialog();
		}
	};

	private void updateView()
	{
		mUnitName.setText(getUnitName(mUnit));
	}

	private void showDialog()
	{
		// The unit list is built fresh on every click, so a change of measurement system in the
		// settings shows up the next time the dialog opens.
		final List<UnitOfDoubleQuantity> units = UnitOfDoubleQuantity.listUnits(SmartListSettingsActivity.getMeasurementSystem(getContext()));
		String[] unitList = new String[units.size()];

		for (int i = 0; i < units.size(); i++)
		{
			unitList[i] = units.get(i).getFullName();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setItems(unitList, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// If the chosen index cannot be read from the list, the unit is cleared to null
				// instead.
				try
				{
					DoubleQuantityUnitSelector.this.setUnit(units.get(which));
				}
				catch(Exception e)
				{
					DoubleQuantityUnitSelector.this.setUnit(null);
				}

			}
		});
		builder.show();
	}

	/**
	 * Notifies the listener on every call, even when the unit is unchanged or null.
	 */
	public void setUnit(UnitOfDoubleQuantity unit)
	{
		mUnit = unit;
		updateView();
		if (mListener != null)
		{
			mListener.onUnitChanged(mUnit);
		}
	}

	public UnitOfDoubleQuantity getUnit()
	{
		return mUnit;
	}

	private String getUnitName(UnitOfDoubleQuantity unit)
	{
		// A null unit shows as an empty label.
		return unit == null ? "" : unit.getShortName();
	}

	public void setOnChangeListener(OnUnitChangedListener listener)
	{
		mListener=listener;
	}

	public interface OnUnitChangedListener
	{
		void onUnitChanged(UnitOfDoubleQuantity unit);
	}
}
