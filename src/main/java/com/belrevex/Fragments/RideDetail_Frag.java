/*
 * Shows a fare quote handed in through setData, lets the rider choose a payment option, apply or
 * remove a promo code and book the ride, then waits for a driver. Confirm runs callCabBook, and
 * RestClient returns the result to onSuccessResponse. An immediate booking puts its id in the
 * confirm button's tag, shows a 45-second countdown dialog and polls booking status every 15
 * seconds through bookingCheckhandler. Push messages reaching notificationReceive can end that
 * wait sooner. Fare rechecks put their request modal in the cancel button's tag so the response
 * knows which request it answers.
 */
package com.belrevex.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.Database.DatabaseHandler;
import com.belrevex.Dialogs.Customdatetimpicker;
import com.belrevex.Dialogs.MessageDialog;
import com.belrevex.Dialogs.PaymentDialog;
import com.belrevex.Dialogs.ScheduleTimelessDialog;
import com.belrevex.Modals.CabbookModalRest;
import com.belrevex.Modals.CheckFareModal;
import com.belrevex.Modals.CheckFareModalRest;
import com.belrevex.Modals.NotificationModal;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Modals.RunningbookingmodalRest;
import com.belrevex.MyApplication;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.LeftmenuHandler;
import com.belrevex.Utilities.MapHandler;
import com.belrevex.Utilities.Utils;
import com.belrevex.activities.MainActivity;
import com.belrevex.activities.PayByCard;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import fcm.NotificationListner;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class RideDetail_Frag extends Fragment implements View.OnClickListener, ApiHitListener, NotificationListner {
	TextView tv_pickupaddress, tv_dropaddress, tv_datetime, tv_confirmbtn, tv_cancelbtn, tv_applybtn, tv_estimatedfare, Time, changeOption;
	EditText et_promo, tv_paymentmethod, et_name, et_email, et_mobilenumber, et_promocode;
	RelativeLayout paymentOptionLayout;
	Ridermodal.UserDetail userDetail;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	CheckFareModal checkFareModal;
	CheckFareModalRest.CheckFareData checkFareData;
	LeftmenuHandler leftmenuHandler;
	RestClient restClient;
	MapHandler mapHandler;
	MyApplication myApplication;
	NotificationModal.NotificationModalDetail notificationModalDetail;
	TextView dgtountdownTimer;
	/**
	 * Countdown dialog built by showDialog; notificationReceive and goTomap dismiss it through
	 * this field.
	 */
	Dialog dialog;
	/**
	 * Root view kept across onCreateView calls, so coming back to the fragment reuses the same
	 * view and the text already entered.
	 */
	View v;
	MessageDialog messageDialog;
	String paymentmethod;

	/**
	 * Call this before the view is created, because setdata reads both objects; if they are
	 * missing, the exception is caught and printed in onCreateView and the fields stay empty.
	 */
	public void setData(CheckFareModalRest.CheckFareData checkFareData, CheckFareModal checkFareModal) {
		this.checkFareData = checkFareData;
		this.checkFareModal = checkFareModal;
	}

	@Override
	public void onAttach(Context act) {
		super.onAttach(act);
	}

	/**
	 * Country codes checked in onCreateView when the currency prefix is chosen.
	 */
	private static final Set<String> VALUES = new HashSet<>(
			Arrays.asList("IN", "CA", "US")
	);
	/**
	 * Prefix placed before every fare shown by setdata.
	 */
	private String currency;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mapHandler = ((MainActivity) getActivity()).getMapHandler();
		if (VALUES.contains("CA")) {
			if ("CA".equals("IN"))
				currency = "₹ ";
			if ("CA".equals("CA"))
				currency = "₹  ";
			if ("CA".equals("US"))
				currency = "$ ";
		}

		leftmenuHandler = ((MainActivity) getActivity()).getLeftmenuHandler();
		myApplication = (MyApplication) getActivity().getApplication();
		// Registers for push messages on each view creation; onDestroyView unregisters, so
		// notificationReceive only runs while the view exists.
		myApplication.addNotificationListner(this);
		// Inflate and fill only the first time; later calls return the cached view without running
		// findViews or setdata again.
		if (v == null) {

			v = inflater.inflate(R.layout.frag_ride_detail, container, false);
			findViews();
			try {
				setdata();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Assigned after setdata; onResume and the payment callbacks depend on it.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

		leftmenuHandler.setHeader("Ride Details");
		Utils.printLog("Ride deatil listner set");
		return v;
	}

	@Override
	public void onDestroyView() {
		myApplication.removeNotificationListner(this);
		// Drops queued polls so the handler does not call into a destroyed view.
		bookingCheckhandler.removeMessages(1);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A non-null tag means a booking is waiting for a driver; resuming restarts polling at
		// once, and clearing queued messages first keeps a single poll chain.
		if (tv_confirmbtn.getTag() != null) {
			bookingCheckhandler.removeMessages(1);
			bookingCheckhandler.sendEmptyMessage(1);
		}
		// When the "back" preference is set, the payment step starts again: the button returns to
		// "Payment Option", the chosen method is hidden and cleared, and the flag is removed so
		// the reset happens only once.
		if (sharedPreferences.getString("back", "").equalsIgnoreCase("back")) {
			tv_confirmbtn.setText("Payment Option");
			SharedPreferences.Editor editor = sharedPreferences.edit();
			paymentOptionLayout.setVisibility(View.GONE);
			tv_paymentmethod.setText("");
			editor.remove("back").apply();
		}

	}

	/**
	 * Binds the views and creates the RestClient with this fragment as listener, so every API
	 * result comes back through the ApiHitListener methods below.
	 */
	private void findViews() {
		userDetail = AppPrefs.getuserDetail(getActivity());
		restClient = new RestClient(getActivity(), this);
		tv_applybtn = (TextView) v.findViewById(R.id.tv_applybtn);
		tv_estimatedfare = (TextView) v.findViewById(R.id.tv_estimatedfare);
		tv_pickupaddress = (TextView) v.findViewById(R.id.tv_pickupaddress);
		tv_dropaddress = (TextView) v.findViewById(R.id.tv_dropaddress);
		tv_datetime = (TextView) v.findViewById(R.id.tv_datetime);
		Time = (TextView) v.findViewById(R.id.Time);

		tv_paymentmethod = (EditText) v.findViewById(R.id.tv_paymentmethod);
		et_name = (EditText) v.findViewById(R.id.et_name);
		et_email = (EditText) v.findViewById(R.id.et_email);
		et_mobilenumber = (EditText) v.findViewById(R.id.et_mobilenumber);
		et_promocode = (EditText) v.findViewById(R.id.et_promo);


		paymentOptionLayout = (RelativeLayout) v.findViewById(R.id.paymentOptionsLayout);
		changeOption = (TextView) v.findViewById(R.id.changeOption);

		tv_confirmbtn = (TextView) v.findViewById(R.id.tv_confirmbtn);
		tv_cancelbtn = (TextView) v.findViewById(R.id.tv_cancelbtn);
		tv_confirmbtn.setOnClickListener(this);
		tv_cancelbtn.setOnClickListener(this);

		tv_applybtn.setOnClickListener(this);
		// Tag "1" puts the button in apply mode; "0" means a promo is applied and the next click
		// removes it.
		tv_applybtn.setTag("1");

		changeOption.setOnClickListener(this);
	}

	/**
	 * Redraws the quote from checkFareData and checkFareModal; it runs again after every
	 * successful fare check and after a promo is removed.
	 */
	private void setdata() {
		if (userDetail != null) {
			if (userDetail.getLanguage() != null)
				checkFareModal.setLanguage_id("1");
			else checkFareModal.setLanguage_id("1");
		}
		tv_pickupaddress.setText(checkFareData.getPickup_address());
		tv_dropaddress.setText(checkFareData.getDrop_address());
		// The formatted date must split on spaces into at least three parts, for example "<date>
		// <time> <marker>", which gives the date field the first part and the time field "<time>
		// <marker>"; fewer parts throw ArrayIndexOutOfBoundsException.
		String s[] = Utils.getCurrentDateTimeFromCalender(checkFareModal.getBookingdate()).split(" ");
		tv_datetime.setText(s[0]);
		Time.setText(s[1] + " " + s[2]);
		String rupees = currency;
		tv_estimatedfare.setText(rupees + checkFareData.getTotal_fare());
		// With no drop address the fare shows as zero whatever the quote holds.
		if (tv_dropaddress.getText().toString().trim().isEmpty())
			tv_estimatedfare.setText(rupees + "0");

		if (userDetail != null) {
			et_name.setText(userDetail.getFirstname());
			et_email.setText(userDetail.getEmail());
			et_mobilenumber.setText(userDetail.getPhone());
		}

	}

	/**
	 * Empty name, email or phone fields fall back to the stored profile values, and userDetail is
	 * then overwritten with the final values before being sent; a promo code is copied into the
	 * quote only when one is typed.
	 */
	private void callCabBook() {
		String name, email, mobile, promocode;
		name = et_name.getText().toString().trim();
		email = et_email.getText().toString().trim();
		mobile = et_mobilenumber.getText().toString().trim();
		promocode = et_promocode.getText().toString().trim();
		if (name.isEmpty())
			name = userDetail.getFirstname();
		if (email.isEmpty())
			email = userDetail.getEmail();
		if (mobile.isEmpty())
			mobile = userDetail.getPhone();
		if (!promocode.isEmpty())
			checkFareData.setPromocode(promocode);
		userDetail.setFirstname(name);
		userDetail.setEmail(email);
		userDetail.setPhone(mobile);
		restClient.showProgDialog(getActivity().getResources().getString(R.string.wait));
		// Clears any stored notification and booking id so a message about an earlier booking
		// cannot be matched to the new one.
		notificationModalDetail = null;
		tv_confirmbtn.setTag(null);
		paymentmethod = tv_paymentmethod.getText().toString().trim();
		// Saves the displayed payment text under the preference key "paymentTypr".
		AppPrefs.setStringKeyvaluePrefs(getContext(), "paymentTypr", paymentmethod);
		restClient.cabBook(checkFareData, checkFareModal, userDetail, "CASH");

	}

	/**
	 * The request modal goes in the cancel button's tag; the ID_CHECK_FARE response adopts it as
	 * checkFareModal only on success, so a failed recheck keeps the old quote.
	 */
	private void callcheckFare(CheckFareModal checkFareModal) {
		tv_cancelbtn.setTag(checkFareModal);
		restClient.showProgDialog(getActivity().getResources().getString(R.string.wait));
		restClient.checkFare(checkFareModal);
	}

	/**
	 * Polls only while a booking id is stored; after each poll the response handlers decide
	 * whether to schedule the next one.
	 */
	private void callgetBookingdetail() {
		if (tv_confirmbtn.getTag() != null) {
			AppPrefs.getuserDetail(getActivity());
			restClient.singlebookingDeatil((String) tv_confirmbtn.getTag(), "1");
		}
	}

	/**
	 * The confirm button works in two steps: while it reads "Payment Option" a click opens the
	 * chooser, and after a choice it reads "Confirm" and the next click books.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_confirmbtn:
				// The chooser callback runs later, so the label is still "Payment Option" when the
				// next check runs on this same click, which means opening the chooser never books
				// in the same click.
				if (tv_confirmbtn.getText().toString().equalsIgnoreCase("Payment Option")) {
					new PaymentDialog(getActivity(), "1", new PaymentDialog.MessageListner() {
						@Override
						public void messageShow(Dialog dialog, int id) {
							switch (id) {
								case 1:
									// Choosing cash or wallet removes the saved card preference
									// entries; the card choice keeps them and opens PayByCard.
									editor = sharedPreferences.edit();
									editor.putString("selectedOption", "CASH").apply();
									tv_paymentmethod.setText("CASH");
									tv_confirmbtn.setText("Confirm");
									paymentOptionLayout.setVisibility(View.VISIBLE);
                                    editor.remove("card").apply();
                                    editor.remove("holderName").apply();
                                    editor.remove("month").apply();
                                    editor.remove("year").apply();
                                    editor.remove("cvv").apply();
                                    editor.remove("state").apply();
									break;
								case 2:
									editor = sharedPreferences.edit();
									editor.putString("selectedOption", "WALLET").apply();
									tv_paymentmethod.setText("Wallet");
									tv_confirmbtn.setText("Confirm");
									paymentOptionLayout.setVisibility(View.VISIBLE);
                                    editor.remove("card").apply();
                                    editor.remove("holderName").apply();
                                    editor.remove("month").apply();
                                    editor.remove("year").apply();
                                    editor.remove("cvv").apply();
                                    editor.remove("state").apply();
									break;
								case 3:
									editor = sharedPreferences.edit();
									editor.putString("selectedOption", "CREDIT").apply();
									tv_paymentmethod.setText("Credit/ Debit Card");
									Intent intent = new Intent(RideDetail_Frag.this.getContext(), PayByCard.class);
									getContext().startActivity(intent);
									tv_confirmbtn.setText("Confirm");
									paymentOptionLayout.setVisibility(View.VISIBLE);
									break;
								default:
									break;
							}
						}
					}).show();
				}
				if (tv_confirmbtn.getText().toString().equalsIgnoreCase("Confirm")) {
					editor = sharedPreferences.edit();
					editor.putString("selectedOption", "CASH").apply();
					if (checkFareModal.isscheduled()) {
						Calendar calendarnow = Calendar.getInstance();
						// Milliseconds to minutes: a booking 45 minutes ahead gives 2,700,000 / 60
						// / 1000 = 45, which is under 60, so the dialog appears; past times give
						// negative values and take the same branch.
						long difference = checkFareModal.getBookingdate().getTimeInMillis() - calendarnow.getTimeInMillis();
						difference = difference / (60) / 1000; // MINUTES
						Utils.printLog("diffenence==" + difference);
						// A scheduled ride less than an hour away cannot be booked as is; the
						// rider either rides now or picks another time, and both paths run a new
						// fare check instead of booking.
						if (difference < 60) {
							new ScheduleTimelessDialog(getActivity(), new ScheduleTimelessDialog.ScheduleTimelessListner() {
								@Override
								public void onClick(Dialog dialog, View view) {
									dialog.dismiss();
									switch (view.getId()) {
										case R.id.tv_ridecurrent: {
											// Works on a copy so the current modal stays unchanged
											// if the fare check fails.
											CheckFareModal checkFareModal1 = checkFareModal.getCopy();
											checkFareModal1.setIsscheduled(false);
											Calendar calendar = Calendar.getInstance();
											checkFareModal1.setBookingdate(calendar);
											// With forpromocode false, the fare response leaves
											// the Apply/Remove button alone.
											checkFareModal1.setForpromocode(false);
											callcheckFare(checkFareModal1);
											break;
										}
										case R.id.tv_setTime: {
											final int scheduletime = 60;
											final int scheduleLimittime = 129600;
											// The two constants are passed to the picker as its
											// schedule time and limit.
											new Customdatetimpicker(getActivity(), scheduletime, scheduleLimittime, new Customdatetimpicker.CustomdatetimpickerListner() {
												@Override
												public void scheduleDateSelected(Dialog dialog, Calendar calendar) {
													dialog.dismiss();
													CheckFareModal checkFareModal1 = checkFareModal.getCopy();
													checkFareModal1.setIsscheduled(true);
													checkFareModal1.setBookingdate(calendar);
													checkFareModal1.setForpromocode(false);
													callcheckFare(checkFareModal1);
												}
											}).show();
											break;
										}
									}
								}
							}).show();
						} else {
							callCabBook();
						}

					} else {
						callCabBook();
					}

				}
				break;
			// Changes only the displayed method and the stored option; the confirm label and the
			// saved card entries stay as they are.
			case R.id.changeOption:

				new PaymentDialog(getActivity(), "1", new PaymentDialog.MessageListner() {

					@Override
					public void messageShow(Dialog dialog, int id) {
						switch (id) {
							case 1:
								editor = sharedPreferences.edit();
								editor.putString("selectedOption", "CASH").apply();
								tv_paymentmethod.setText("Cash");

								break;
							case 2:
								editor = sharedPreferences.edit();
								editor.putString("selectedOption", "WALLET").apply();
								tv_paymentmethod.setText("Wallet");

								break;
							case 3:
								editor = sharedPreferences.edit();
								editor.putString("selectedOption", "CREDIT").apply();
								tv_paymentmethod.setText("Credit/ Debit Card");
								Intent intent = new Intent(getContext(), PayByCard.class);
								getContext().startActivity(intent);

								break;
							default:
								break;
						}
					}
				}).show();
				break;
			case R.id.tv_applybtn:
				// Tag "1" sends the code for a server fare check; any other tag removes the promo
				// locally without a request.
				if (Integer.parseInt((String) v.getTag()) == 1) {
					String promo = et_promocode.getText().toString().trim();
					if (Utils.checkValidString(promo)) {
						CheckFareModal checkFareModal1 = checkFareModal.getCopy();
						checkFareModal1.setPromocode(promo);
						// forpromocode true makes the response switch the button to "Remove".
						checkFareModal1.setForpromocode(true);
						callcheckFare(checkFareModal1);
					} else {
						restClient.showErrorDialog("Please enter code first.");
					}

				} else {
					// Removal restores the price before discount and resets every promo field,
					// then redraws the quote.
					checkFareModal.setPromocode("");
					checkFareData.setPromocode("");
					checkFareData.setIs_promocode_applied("N");
					checkFareData.setPromocode_value("0");
					checkFareData.setPromocode_value_type("0");
					checkFareData.setTotal_fare(checkFareData.getPrice_before_discount());
					setdata();
					et_promocode.setText("");
					tv_applybtn.setTag("1");
					tv_applybtn.setText("Apply");
					restClient.showToast("Promocode remove successfully.");
				}
				break;
			case R.id.tv_cancelbtn:
				getActivity().onBackPressed();
				break;
		}
	}


	@Override
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	public void onSuccessResponse(int requestcode, Object result) {
		String response = (String) result;
		// Request code ApiIds.ID_BOOK_CAB is the cab-booking response, ApiIds.ID_CHECK_FARE is
		// check fare and ApiIds.ID_SINGLEBOOKINGDETAIL is the booking-status poll.
		if (requestcode == ApiIds.ID_BOOK_CAB) {
			restClient.hideProgDialog();
			if (Utils.checkValidJSON(response)) {
				CabbookModalRest cabbookModalRest = new Gson().fromJson(response, CabbookModalRest.class);
				// An error flag in the booking response shows the driver-not-found dialog.
				if (cabbookModalRest.isError()) {
					showDialogdriver(getActivity(), "");
					return;
				}
				if (cabbookModalRest.getData() == null) {
					restClient.showErrorDialog(response);
				} else {
					CabbookModalRest.CabbookModal cabbookModal = cabbookModalRest.getData();
					DatabaseHandler databaseHandler = myApplication.getDatabaseHandler();
					databaseHandler.insertBooking(cabbookModal, checkFareData);
					restClient.showToast("Booking request sent successfully.");
					// A type "S" booking shows its schedule message and leaves the screen when
					// dismissed; any other type starts the wait for a driver.
					if (cabbookModal.getBooking_type_by_date().equalsIgnoreCase("S")) {
						new MessageDialog(getActivity(), cabbookModal.getSchedule_success_msg(), new MessageDialog.MessageDialogListner() {
							@Override
							public void buttonClick(Dialog dialog, View view) {
								dialog.dismiss();
								getActivity().onBackPressed();
							}
						}).show();
					} else {
						showDialog(getActivity(), "");
						// Stores the booking id for polling and notification matching; gotomap is
						// reset so goTomap can run once more, and nodrivercheck is re-armed so
						// driver-not-found shows at most once.
						tv_confirmbtn.setTag(cabbookModal.getBooking_id());
						gotomap = false;
						nodrivercheck = true;
						// A push message can arrive before this response; notificationReceive
						// keeps it, so a matching id is replayed here at once, and otherwise the
						// first poll runs in 15 seconds.
						if (notificationModalDetail != null && notificationModalDetail.getBooking_id().equals(cabbookModal.getBooking_id())) {
							notificationReceive(notificationModalDetail);
						} else {
							bookingCheckhandler.sendEmptyMessageDelayed(1, 15000);

						}


					}
				}
			} else {
				restClient.showFailresponse("Error in cab booking", 200, response);
			}
		} else if (requestcode == ApiIds.ID_CHECK_FARE) {
			restClient.hideProgDialog();
			if (Utils.checkValidString(response)) {
				try {
					CheckFareModalRest checkFareModalRest = new Gson().fromJson(response, CheckFareModalRest.class);
					if (checkFareModalRest.isError()) {
						restClient.showErrorDialog(checkFareModalRest.getMessage());
					} else {
						CheckFareModalRest.CheckFareData checkFareData1 = checkFareModalRest.getData();
						if (checkFareData1 == null) {
							restClient.showErrorDialog(response);
						} else {
							// The modal sent by callcheckFare, read back from the cancel button's
							// tag.
							CheckFareModal temp = (CheckFareModal) tv_cancelbtn.getTag();
							if (temp.isForpromocode()) {
								// Flips the promo button according to its current tag: apply
								// becomes remove, and remove clears the code and returns to apply.
								if (Integer.parseInt((String) tv_applybtn.getTag()) == 1) {
									tv_applybtn.setTag("0");
									tv_applybtn.setText("Remove");
									restClient.showToast("Promocode apply successfully.");
								} else {
									et_promocode.setText("");
									tv_applybtn.setTag("1");
									tv_applybtn.setText("Apply");
									restClient.showToast("Promocode remove successfully.");
								}
							}
							// The new modal and quote replace the old ones only after a valid
							// response.
							checkFareModal = temp;
							checkFareData = checkFareData1;
							setdata();
						}
					}
				} catch (JsonSyntaxException e) {
					restClient.showErrorDialog(response);
				}
			} else {
				restClient.showBlankresponse("Error in Check Fare", 200);
			}
		} else if (requestcode == ApiIds.ID_SINGLEBOOKINGDETAIL) {
			// Invalid, error or empty poll responses return without scheduling another poll.
			if (!Utils.checkValidJSON(response)) {
				return;
			}
			RunningbookingmodalRest runningbookingmodal = new Gson().fromJson(response, RunningbookingmodalRest.class);
			if (runningbookingmodal == null)
				return;
			if (runningbookingmodal.isError())
				return;

			if (runningbookingmodal.getData() == null)
				return;
			ArrayList<RunningbookingmodalRest.BookingDetail> tempbookingDetails = new ArrayList<>();
			tempbookingDetails.addAll(runningbookingmodal.getData());
			// Only the first booking in the returned list is examined.
			RunningbookingmodalRest.BookingDetail techcabdetail = tempbookingDetails.get(0);
			if (techcabdetail == null)
				return;
			RunningbookingmodalRest.DriverDetail driverdetail = techcabdetail != null ? techcabdetail.getDriver_detail() : null;
			if (driverdetail == null)
				return;
			DatabaseHandler databaseHandler = myApplication.getDatabaseHandler();
			// Statuses 1 to 5 save the booking, switch to the map and clear the id to stop
			// polling; any other non-zero status, negatives included, ends the wait, shows
			// driver-not-found once and deletes the local booking; status 0 polls again in 15
			// seconds.
			if (techcabdetail.getStatus() >= 1 && techcabdetail.getStatus() <= 5) {
				restClient.hideProgDialog();
				databaseHandler.insertupdateSingleServerBooking(tempbookingDetails);
				goTomap(techcabdetail.getBookingid());
				notificationModalDetail = null;
				tv_confirmbtn.setTag(null);
			} else if (techcabdetail.getStatus() != 0) {
				restClient.hideProgDialog();
				if (nodrivercheck)
				{
					nodrivercheck = false;
					showDialogdriver(getActivity(), "");}

				notificationModalDetail = null;
				tv_confirmbtn.setTag(null);
				databaseHandler.deleteBooking(techcabdetail.getBookingid());
			} else {
				bookingCheckhandler.sendEmptyMessageDelayed(1, 15000);
			}


		}
	}


	/**
	 * A booking failure is shown to the rider; a failed status poll tries again in 15 seconds
	 * while a booking id is still stored.
	 */
	@Override
	public void onFailResponse(int requestcode, int status, Object result) {
		restClient.hideProgDialog();
		if (requestcode == ApiIds.ID_BOOK_CAB) {
			restClient.showFailresponse("Error in cab booking", status, result);
		} else if (requestcode == ApiIds.ID_SINGLEBOOKINGDETAIL && tv_confirmbtn.getTag() != null) {
			bookingCheckhandler.sendEmptyMessageDelayed(1, 15000);
		}
	}

	@Override
	public void onRestError(int requestcode, Exception exception) {
		restClient.hideProgDialog();
		if (requestcode == ApiIds.ID_BOOK_CAB) {
			// A DNS failure while booking shows the app's internet message instead of the raw
			// exception.
			if (exception instanceof UnknownHostException) {
				String msg = getResources().getString(R.string.internetmsg);
				restClient.showErrorDialog(msg);
			} else {
				restClient.showExcption("Error in cab booking", exception);
			}
		} else if (requestcode == ApiIds.ID_SINGLEBOOKINGDETAIL && tv_confirmbtn.getTag() != null) {
			bookingCheckhandler.sendEmptyMessageDelayed(1, 15000);
		}
	}

	@Override
	public void networkNotAvailable() {
		restClient.hideProgDialog();
		restClient.netNotAvail();
	}


	/**
	 * gotomap lets the map switch happen once per booking even when a poll and a push message both
	 * report it; nodrivercheck limits the driver-not-found dialog in the same way.
	 */
	boolean gotomap = false;
	boolean nodrivercheck = true;

	/**
	 * Keeps each message so a booking response that arrives later can replay it; a message whose
	 * id matches the stored booking ends the wait.
	 */
	@Override
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	public void notificationReceive(NotificationModal.NotificationModalDetail messageDetail) {
		notificationModalDetail = messageDetail;
		if (tv_confirmbtn.getTag() != null && ((String) tv_confirmbtn.getTag()).equals(messageDetail.getBooking_id())) {
			restClient.hideProgDialog();
			dialog.dismiss();
			if (messageDetail.getNotification_type().equalsIgnoreCase("accept")) {
				dialog.dismiss();
				goTomap(messageDetail.getBooking_id());
			} else if (messageDetail.getNotification_type().equalsIgnoreCase("driver_cancelled")) {
				if (nodrivercheck) {
					nodrivercheck = false;
					showDialogdriver(getActivity(), "");
				}
			}
			notificationModalDetail = null;
			tv_confirmbtn.setTag(null);

		} else {
			if (messageDialog != null && messageDialog.isShowing()) {
				messageDialog.dismiss();
			}
			if (getActivity() != null && messageDetail.getNotification_type().equalsIgnoreCase("driver_cancelled")) {
				showDialogdriver(getActivity(), "");
			}
		}


	}

	/**
	 * Always hides both map markers; the flag together with synchronized allows only one switch to
	 * the booking map and one back-stack clear per booking.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	private synchronized void goTomap(String bookingid) {
		mapHandler.marker.setVisibility(View.GONE);
		mapHandler.marker2.setVisibility(View.GONE);
		if (!gotomap && getActivity() != null) {
			gotomap = true;
			dialog.dismiss();
			mapHandler.showAfterConfirmBooking(bookingid);
			// Exceptions from clearing the back stack are caught and ignored.
			try{((MainActivity) getActivity()).clearStack(0);}catch (Exception e){}
			}
	}



	/**
	 * Created on the main thread, so polls run there; message code 1 is the only one handled.
	 */
	@SuppressLint("HandlerLeak")
	Handler bookingCheckhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				callgetBookingdetail();
			}
		}
	};

	/**
	 * Countdown dialog for the driver search: it shows the remaining seconds, so three seconds in
	 * it reads " 42", and after 45 seconds it shows "done!" and closes.
	 */
	public void showDialog(Activity activity, String msg) {
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_messagetimer);
		final TextView text = (TextView) dialog.findViewById(R.id.dgtountdownTimer);
		text.setText(msg);
		TextView okbtn = (TextView) dialog.findViewById(R.id.tv_okbtn);
		okbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		new CountDownTimer(45000, 1000) {

			public void onTick(long millisUntilFinished) {
				text.setText(" " + millisUntilFinished / 1000);
			}

			public void onFinish() {
				text.setText("done!");
				dialog.dismiss();
			}

		}.start();

	}


	/**
	 * Uses a local dialog rather than the field, so dismissing the countdown dialog does not close
	 * this one.
	 */
	public void showDialogdriver(Activity activity, String msg) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.drivernotfound);
		RelativeLayout ok = (RelativeLayout) dialog.findViewById(R.id.tv_again);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}
}
