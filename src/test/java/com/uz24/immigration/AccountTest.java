/*
 * Robolectric end-to-end tests of registration, login, password recovery, password change and
 * logout. They drive real activities against a test server through TestSupport. The helpers open
 * activities, type into fields, click a view and capture the message of the next dialog, and check
 * credentials directly against the login endpoint. Each test makes fresh mobile numbers so
 * accounts do not collide. Several tests start from an account made by TestSupport.loginNewUser,
 * whose password is pass123.
 */
package com.uz24.immigration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdk.util.SharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() {
		TestSupport.start();
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup takes the activity through its creation lifecycle to resumed, and visible attaches
		// it to a window so that clicks and dialogs behave as they would on a device.
		return Robolectric.buildActivity(cls, intent).setup().visible().get();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Clicks the view and returns the message of the dialog it shows. */
	static String dialogAfter(Activity activity, int id) {
		// Remembering the previous dialog lets the wait tell a new dialog from one left over by an
		// earlier step.
		Dialog before = ShadowDialog.getLatestDialog();
		activity.findViewById(id).performClick();
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog is dismissed before its message is read, so the next call starts clean; a
		// dismissed dialog still holds its text.
		dialog.dismiss();
		return ((TextView) dialog.findViewById(R.id.msg)).getText().toString();
	}

	static boolean canLogIn(String mobile, String pwd) {
		// Checks the credentials directly against the server, independent of any activity. A state
		// of 1 means the login was accepted.
		return TestSupport.call("api/index/login.html?un=" + mobile + "&pwd=" + pwd).get("state").getAsInt() == 1;
	}

	static String newMobile() {
		// Example: a nanoTime/1000 of 123456789012 keeps its last eight digits, 56789012, which
		// gives 13756789012. Using microsecond time makes each call distinct in practice.
		return "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
	}

	@Test
	public void registerFetchesACodeCountsDownAndOpensHome() {
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.register).performClick();
		// The register button only starts RegisterActivity. The test then opens the activity
		// itself with that intent.
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());

		RegisterActivity register = open(RegisterActivity.class, intent);
		String mobile = newMobile();
		type(register, R.id.phone, mobile);
		Button fetch = register.findViewById(R.id.fetch_code);
		fetch.performClick();
		// The toast confirms that the server accepted the SMS request.
		TestSupport.waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// the fake clock runs the 60 second countdown through at once
		TestSupport.waitUntil(() -> fetch.getText().toString().equals("获取语音验证码"));

		// The server stub keeps the last SMS for each number, and the test uses it as the
		// verification code.
		type(register, R.id.captcha, TestSupport.server.lastSms(mobile));
		type(register, R.id.password1, "secret1");
		type(register, R.id.password2, "secret1");
		register.findViewById(R.id.register).performClick();
		Intent[] home = new Intent[1];
		// The one-element array lets the lambda store the intent it finds.
		TestSupport.waitUntil(() -> (home[0] = shadowOf(register).getNextStartedActivity()) != null);
		assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
		// Both the static fields and the preferences hold the new account.
		assertEquals(mobile, Constants.USER_NAME);
		assertEquals(Constants.CODE, SharedPreferencesUtil.get(register, "code"));
		// Proves that the server stored the password entered during registration.
		assertTrue(canLogIn(mobile, "secret1"));
	}

	@Test
	public void registerChecksEachFieldInOrderAndShowsTheServersRefusal() {
		RegisterActivity register = open(RegisterActivity.class, null);
		// Checks run in field order, and each dialog names the first missing or invalid field.
		// Filling the fields one at a time therefore walks through every message.
		assertEquals("请输入手机号", dialogAfter(register, R.id.fetch_code));
		// Seven digits is too short for a mobile number.
		type(register, R.id.phone, "1380013");
		assertEquals("手机号格式不正确", dialogAfter(register, R.id.fetch_code));
		assertEquals("手机号格式不正确", dialogAfter(register, R.id.register));
		type(register, R.id.phone, newMobile());
		assertEquals("请输入验证码", dialogAfter(register, R.id.register));
		// The captcha passes the local checks and is only verified by the server, after every
		// local check has passed.
		type(register, R.id.captcha, "000000");
		assertEquals("请输入密码", dialogAfter(register, R.id.register));
		type(register, R.id.password1, "a1");
		assertEquals("请再次输入密码", dialogAfter(register, R.id.register));
		type(register, R.id.password2, "b2");
		assertEquals("两次输入的密码不一致", dialogAfter(register, R.id.register));
		type(register, R.id.password2, "a1");
		// This refusal comes from the server, which is why dialogAfter waits.
		assertEquals("验证码错误", dialogAfter(register, R.id.register));
		// A refused registration leaves no account set.
		assertEquals("", Constants.USER_ID);
	}

	@Test
	public void secondCodeRequestAsksForAVoiceCodeAndAgreementShowsTheTerms() {
		RegisterActivity register = open(RegisterActivity.class, null);
		String mobile = newMobile();
		type(register, R.id.phone, mobile);
		register.findViewById(R.id.fetch_code).performClick();
		TestSupport.waitUntil(() -> TestSupport.server.lastSms(mobile) != null);
		// Also waits for the toast, so the first request has fully finished before the second
		// click.
		TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);

		// A second tap on the same button offers a voice code through a confirm dialog instead of
		// sending another SMS.
		register.findViewById(R.id.fetch_code).performClick();
		// The confirm dialog appears synchronously, so no wait is needed here.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("获取语音验证码", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
		confirm.findViewById(R.id.btn_yes).performClick();
		TestSupport.waitUntil(() -> "语音验证码已发送，请注意接听".equals(ShadowToast.getTextOfLatestToast()));

		register.findViewById(R.id.agreement).performClick();
		Dialog terms = ShadowDialog.getLatestDialog();
		assertEquals("移民官服务条款", ((TextView) terms.findViewById(R.id.title)).getText().toString());
		// A length over 100 only shows that the terms text was loaded; it does not check the
		// wording.
		assertTrue(((TextView) terms.findViewById(R.id.msg)).getText().length() > 100);
	}

	@Test
	public void loginSavesTheAccountAndReturnsOk() {
		String mobile = TestSupport.loginNewUser();
		// Cleared so the assertions below prove that the login itself restored it.
		Constants.USER_ID = "";
		LoginActivity login = open(LoginActivity.class, new Intent().putExtra("mode", LoginActivity.MODE_FROM_OTHER));
		type(login, R.id.usename, mobile);
		type(login, R.id.password, "pass123");
		login.findViewById(R.id.login).performClick();
		TestSupport.waitUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(Constants.USER_ID, SharedPreferencesUtil.get(login, "user_id"));
		assertEquals(mobile, SharedPreferencesUtil.get(login, "user_name"));

		// In MODE_FROM_EV the register link is hidden.
		LoginActivity fromEvaluation = open(LoginActivity.class, new Intent().putExtra("mode", LoginActivity.MODE_FROM_EV));
		assertEquals(View.INVISIBLE, fromEvaluation.findViewById(R.id.register).getVisibility());
	}

	@Test
	public void loginShowsEachErrorUnderItsField() {
		String mobile = TestSupport.loginNewUser();
		LoginActivity login = open(LoginActivity.class, null);
		TextView userError = login.findViewById(R.id.username_error);
		TextView passwordError = login.findViewById(R.id.password_error);
		// An empty username or password is caught locally, one field at a time, without a server
		// call.
		login.findViewById(R.id.login).performClick();
		assertEquals("请输入用户名", userError.getText().toString());
		type(login, R.id.usename, newMobile());
		login.findViewById(R.id.login).performClick();
		// Correcting the username hides its error before the password error appears.
		assertEquals(View.INVISIBLE, userError.getVisibility());
		assertEquals("请输入密码", passwordError.getText().toString());

		type(login, R.id.password, "whatever");
		login.findViewById(R.id.login).performClick();
		// The server reports an unknown user, and the message appears under the username field.
		TestSupport.waitUntil(() -> userError.getVisibility() == View.VISIBLE);
		assertEquals("用户不存在", userError.getText().toString());

		// A letter in the number fails a local format check, which is shown as a dialog rather
		// than a field error.
		type(login, R.id.usename, "1380013800a");
		assertEquals(login.getString(R.string.login_error_phone), dialogAfter(login, R.id.login));
		// Lets pending tasks run before checking that the field error stays hidden.
		TestSupport.settle();
		assertEquals(View.INVISIBLE, userError.getVisibility());

		type(login, R.id.usename, mobile);
		login.findViewById(R.id.login).performClick();
		TestSupport.waitUntil(() -> passwordError.getVisibility() == View.VISIBLE);
		assertEquals("密码错误", passwordError.getText().toString());
		// A wrong password keeps the login screen open.
		assertTrue(!login.isFinishing());
	}

	@Test
	public void forgotPasswordSendsANewPasswordThatLogsIn() {
		String mobile = TestSupport.loginNewUser();
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.forgot_password).performClick();
		ForgotPwActivity forgot = open(ForgotPwActivity.class, shadowOf(login).getNextStartedActivity());
		// Reset checks the phone number before anything else.
		assertEquals("请输入手机号", dialogAfter(forgot, R.id.reset_pwd));
		type(forgot, R.id.phone, newMobile());
		forgot.findViewById(R.id.fetch_code).performClick();
		// When a code is requested for an unregistered number, the server refuses it and the
		// refusal is shown as a dialog.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("该手机号未注册", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString());

		type(forgot, R.id.phone, mobile);
		forgot.findViewById(R.id.fetch_code).performClick();
		TestSupport.waitUntil(() -> TestSupport.server.lastSms(mobile) != null && ShadowToast.getLatestToast() != null);
		assertEquals("请输入验证码", dialogAfter(forgot, R.id.reset_pwd));
		type(forgot, R.id.captcha, TestSupport.server.lastSms(mobile));
		// Reset sends the new password by SMS, so the last SMS becomes the password used on the
		// next line.
		assertEquals("新密码已通过短信发送到您的手机，请查收", dialogAfter(forgot, R.id.reset_pwd));
		assertTrue(canLogIn(mobile, TestSupport.server.lastSms(mobile)));
	}

	@Test
	public void changePasswordChecksTheFieldsAndTheOldPassword() {
		String mobile = TestSupport.loginNewUser();
		PersonCenterActivity center = open(PersonCenterActivity.class, null);
		center.findViewById(R.id.modify_pwd).performClick();
		ModifyPwActivity modify = open(ModifyPwActivity.class, shadowOf(center).getNextStartedActivity());
		// The same field-order checks apply, and the server verifies the old password only once
		// every field is filled and the new passwords match.
		assertEquals("请输入原密码", dialogAfter(modify, R.id.modify_pwd));
		type(modify, R.id.old_pwd, "wrong");
		assertEquals("请输入新密码", dialogAfter(modify, R.id.modify_pwd));
		type(modify, R.id.new_pwd1, "newpass");
		assertEquals("请再次输入新密码", dialogAfter(modify, R.id.modify_pwd));
		type(modify, R.id.new_pwd2, "other");
		assertEquals("两次输入的新密码不一致", dialogAfter(modify, R.id.modify_pwd));
		type(modify, R.id.new_pwd2, "newpass");
		assertEquals("原密码错误", dialogAfter(modify, R.id.modify_pwd));

		type(modify, R.id.old_pwd, "pass123");
		modify.findViewById(R.id.modify_pwd).performClick();
		// A successful change finishes the screen and shows a toast.
		TestSupport.waitUntil(modify::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(canLogIn(mobile, "newpass"));
	}

	@Test
	public void logoutClearsTheAccount() {
		TestSupport.loginNewUser();
		// Stored so the test can see logout clear the saved copy as well.
		SharedPreferencesUtil.set(RuntimeEnvironment.getApplication(), "user_id", Constants.USER_ID);
		PersonCenterActivity center = open(PersonCenterActivity.class, null);
		center.findViewById(R.id.logout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否退出当前账户?", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
		// btn_right confirms the logout. The effects are checked immediately, so logout completes
		// without waiting on the server.
		dialog.findViewById(R.id.btn_right).performClick();
		assertTrue(center.isFinishing());
		assertEquals("", Constants.USER_ID);
		assertEquals("", Constants.CODE);
		assertEquals("", SharedPreferencesUtil.get(center, "user_id"));

		HomeActivity home = open(HomeActivity.class, null);
		// After logout, the person-center entry on the home screen leads to the login screen.
		HomeActivityTest.assertOpens(home, R.id.person_center, LoginActivity.class);
	}
}
