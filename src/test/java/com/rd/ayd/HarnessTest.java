package com.rd.ayd;

import static org.junit.Assert.assertEquals;

import com.rd.ayd.custom.MyActivity;
import com.rd.ayd.tools.AppTools;
import com.rd.ayd.tools.HttpApi;
import com.rd.ayd.vo.BaseParam;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.State;

/** A request signed as the screens sign it reaches the stand-in server, which checks signa. */
public class HarnessTest extends AppTestBase {
	private String reply;

	@Test
	public void signedRequestIsAnsweredAndAForgedOneRefused() throws Exception {
		MyActivity act = Robolectric.buildActivity(MyActivity.class).setup().get();
		act.initArray();
		act.param.add("username");
		act.value.add(State.DEMO_USER);
		act.param.add("password");
		act.value.add(AppTools.passwordBase64(State.DEMO_PASSWORD));
		HttpApi.generalRequest(BaseParam.URL_LAND, r -> reply = r, act.param, act.value, true, false);
		until(() -> reply != null);
		assertEquals("1", new JSONObject(reply).getString("res_code"));

		reply = null;
		act.value.set(1, "FORGED");
		HttpApi.generalRequest(BaseParam.URL_LAND, r -> reply = r, act.param, act.value, true, false);
		until(() -> reply != null);
		assertEquals("0", new JSONObject(reply).getString("res_code"));
	}
}
