/*
 * Multi-page upgrade tour. A StartIntent seeds a TourProgress at step 1 with a finished flag, and
 * the saved-state bundle keeps it across recreation. showCurrentStep picks the picture and text
 * for data.step, and at step 4 swaps the next-button group for the purchase choice. The finished
 * flag decides whether the purchase button is shown and how the no-purchase button is drawn; taps
 * go to the tour listeners built in setButtonActions.
 */
package com.telrivia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivia.BitmapOverlay;
import com.telrivia.ButtonStateDrawable;
import com.telrivia.WrappedLabel;
import com.telrivia.core.ResourceCatalog;
import com.telrivia.core.ScreenMetrics;
import com.telrivia_lite.R;
import com.dorralio.Log2;
import com.dorralio.android.AppResources;
import com.dorralio.android.view.CustomButton;

public class UpgradeTourActivity extends BaseActivity {

	/**
	 * Indexed by step minus 1, so steps run from 1 to 4; step 4 without finished uses a separate
	 * text instead of the last entry.
	 */
	private static final int[] infoTexts = {
			R.string.info_upgrade1, R.string.info_upgrade2, R.string.info_upgrade3, R.string.info_upgrade4 };

	public static class StartIntent extends Intent {

		public StartIntent(boolean finished) {
			super(AppResources.context, UpgradeTourActivity.class);
			setAction(Intent.ACTION_VIEW);
			TourProgress data = new TourProgress();
			data.finished = finished;
			data.step = 1;
			putExtra("com.telrivia.key.DATA", data);
		}
	}

	TourProgress data;

	/* cached references to sub-views */
	private LinearLayout mainLayout;
	private ImageView picView;
	private TextView infoText;
	private CustomButton nextButton;
	private LinearLayout nextGroup;
	private LinearLayout choiceGroup;
	private CustomButton purchaseButton;
	private CustomButton noPurchaseButton;

	/**
	 * RESULT_OK bypasses the overridden finish, so the dim transition replaces the flip; any other
	 * result goes through finish() and gets the flip.
	 */
	final void finishWithResult(int result) {
		setResult(result);
		if (result == RESULT_OK) {
			super.finish();
			dimTransition();
		} else {
			finish();
		}
	}

	private void bindViews() {
		mainLayout = (LinearLayout)findViewById(R.id.upgradeTourMainLayout);
		picView = (ImageView)findViewById(R.id.upgradePic);
		infoText = (TextView)findViewById(R.id.upgradeInfo);
		nextButton = (CustomButton)findViewById(R.id.buttonUpgradeNext);
		nextGroup = (LinearLayout)findViewById(R.id.groupUpgradeNext);
		choiceGroup = (LinearLayout)findViewById(R.id.groupUpgradeChoice);
		purchaseButton = (CustomButton)findViewById(R.id.buttonPurchase);
		noPurchaseButton = (CustomButton)findViewById(R.id.buttonNoPurchase);
	}

	/**
	 * Needs data to be set and the views bound; the purchase button is hidden unless the tour is
	 * finished.
	 */
	private void applyViewSettings() {
		mainLayout.setBackgroundColor(Color.WHITE);
		picView.setScaleType(ScaleType.FIT_CENTER);
		infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.textSizeSmall);
		purchaseButton.setVisibility(data.finished ? View.VISIBLE : View.GONE);
	}

	/**
	 * The purchase button gets callbacks only when finished, matching its visibility. The
	 * no-purchase button gets a different background and label depending on finished, but always
	 * the same listener.
	 */
	private void setButtonActions() {
		nextButton.setCallbacks(new ButtonStateDrawable(0xffe8e8e8),
				new BitmapOverlay(AppResources.decodeResource(R.drawable.ellipsis), 0xff000000),
				new TourNextListener(this));
		if (data.finished) {
			purchaseButton.setCallbacks(new ButtonStateDrawable(0xff3030c0),
					new WrappedLabel(getString(R.string.button_purchase), Color.WHITE, true), new TourPrevListener(this));
		}
		noPurchaseButton.setCallbacks(new ButtonStateDrawable(data.finished ? 0xff285828 : 0xff606060),
				data.finished ? new WrappedLabel(getString(R.string.button_no_purchase), Color.WHITE, true)
						: new WrappedLabel(getString(R.string.button_ok), Color.WHITE), new TourFirstListener(this));
	}

	/**
	 * This one actually updates all the views according to the current state.
	 */
	final void showCurrentStep() {
		// The picture name is built from the step; for example, step 2 loads fullversion2.
		picView.setImageBitmap(ResourceCatalog.extraImage.loadPicture(String.format("fullversion%d", data.step)));

		// Example: step 4 with finished false picks the no-billing text, step 4 with finished true
		// picks infoTexts[3], and step 2 picks infoTexts[1].
		int textId = (data.step == 4) && !data.finished ? R.string.info_upgrade4_nobilling : infoTexts[data.step - 1];
		infoText.setText(getString(textId));

		// Only step 4 shows the choice group; every other step shows the next group.
		nextGroup.setVisibility(data.step == 4 ? View.GONE : View.VISIBLE);
		choiceGroup.setVisibility(data.step == 4 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Every plain finish gets the flip transition after the base finish.
	 */
	@Override
	public void finish() {
		super.finish();
		flipTransition();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			Log2.debug("UpgradeTourActivity.onCreate - CREATE");
		} else {
			Log2.debug("UpgradeTourActivity.onCreate - RECREATE");
		}
		super.onCreate(savedInstanceState);

		// Saved state takes priority over the intent, keeping the step reached before recreation.
		if (savedInstanceState != null) {
			data = (TourProgress) savedInstanceState.getSerializable("com.telrivia.key.DATA");
		} else {
			data = (TourProgress) getIntent().getSerializableExtra("com.telrivia.key.DATA");
		}

		// Data must be set before these calls, and views must be bound before settings and
		// callbacks are applied.
		setContentView(R.layout.activity_upgrade_tour);
		bindViews();
		applyViewSettings();
		setButtonActions();
		showCurrentStep();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putSerializable("com.telrivia.key.DATA", data);
	}
}
