/*
 * The Builder only records its settings, and create builds the dialog from them in one pass.
 * Buttons are kept in three slots: 0 positive, 1 negative, 2 neutral. These slots line up with the
 * which array in create. When both a list and a custom view are set, only the list is shown.
 */
package com.tools.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's alert dialog. Its Builder has the platform Builder's calls, but each returns this
 * Builder and create returns this dialog.
 */
public class AlertDialog extends android.app.AlertDialog {

	/**
	 * The constructor is protected, so outside code gets an instance only through Builder.create
	 * or a subclass.
	 */
	protected AlertDialog(Context context) {
		super(context);
	}

	public static class Builder {

		private final Context context;
		private String title;
		private String message;
		private View view;
		private boolean cancelable = true;
		/**
		 * A slot is written by a button setter, and setting the same button twice overwrites the
		 * earlier text and listener.
		 */
		private final String[] buttonTexts = new String[3];
		private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];
		private String[] items;
		/**
		 * checkedItem is only read when items is non-null, that is, after setSingleChoiceItems.
		 */
		private int checkedItem;
		private DialogInterface.OnClickListener itemListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			return setButton(0, text, listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			return setButton(1, text, listener);
		}

		public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
			return setButton(2, text, listener);
		}

		private Builder setButton(int index, String text, DialogInterface.OnClickListener listener) {
			buttonTexts[index] = text;
			buttonListeners[index] = listener;
			return this;
		}

		/**
		 * A list with the item checkedItem checked; a tap reports the item's index as which.
		 */
		public Builder setSingleChoiceItems(String[] items, int checkedItem, DialogInterface.OnClickListener listener) {
			this.items = items;
			this.checkedItem = checkedItem;
			this.itemListener = listener;
			return this;
		}

		public AlertDialog create() {
			final AlertDialog dialog = new AlertDialog(context);
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setCancelable(cancelable);
			// Slot i maps to which[i]: setNegativeButton stores in slot 1, which becomes
			// BUTTON_NEGATIVE.
			int[] which = { BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL };
			for (int i = 0; i < 3; i++) {
				// A slot whose text is null is skipped, so a listener given with null text is
				// never attached.
				if (buttonTexts[i] != null) {
					dialog.setButton(which[i], buttonTexts[i], buttonListeners[i]);
				}
			}
			if (items != null) {
				ListView list = new ListView(context);
				list.setAdapter(new ArrayAdapter<String>(context,
						android.R.layout.simple_list_item_single_choice, items));
				list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				list.setItemChecked(checkedItem, true);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// The position equals the index in items because ArrayAdapter keeps the
						// array's order. Nothing here dismisses the dialog, so the listener has to
						// do that.
						itemListener.onClick(dialog, position);
					}
				});
				dialog.setView(list);
			} else if (view != null) {
				dialog.setView(view);
			}
			return dialog;
		}
	}
}
