/*
 * Sends the app's request objects through Mtop's synchronous build-and-request path and checks
 * both the raw MtopResponse flags and the typed output objects that MtopConvert builds from the
 * body. Each test gets a fresh StandInServer on a free port, and its address goes into the
 * standin.url system property. Most tests first run login: it fetches a token and a public key,
 * RSA-encrypts the password with that key and sends the login. On success it registers the
 * returned session with the Mtop instance, so later session-bound calls are accepted. setUp also
 * logs SDKUtils out, so no session carries over from an earlier test.
 */
package dorsarix.palm.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Scanner;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import dorsarix.palm.android.model.LoginDataModel;
import standin.server.StandInServer;

/** The app's request classes sent the way its utils send them, answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GatewayCallsTest {

    /**
     * Used as the TTID both for Mtop.instance and for build on every synchronous send.
     */
    private static final String TTID = "600000@palm_android_1.2.1";
    /**
     * MAIN is the number queried for the home page and cost detail; VICE is the one whose offer
     * switch is ordered and read back.
     */
    private static final String MAIN = "17012340001";
    private static final String VICE = "17012340009";

    private StandInServer server;

    @Before
    public void setUp() {
        // Port 0 asks for any free port, so repeated runs do not clash; standin.url then carries
        // the real address to whatever code reads that property.
        server = StandInServer.start(0);
        System.setProperty("standin.url", server.url());
        // Clears any session a previous test registered, so
        // sessionApiWithoutSessionIsSessionInvalid really runs without one.
        SDKUtils.logOut();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the request with TTID and blocks until the response comes back, so callers can assert
     * right after the call.
     */
    private MtopResponse send(IMTOPDataObject request) {
        return Mtop.instance(RuntimeEnvironment.getApplication(), TTID).build(request, TTID).syncRequest();
    }

    /**
     * Decodes the raw body as UTF-8 JSON and returns its data object; a null body, as on a network
     * error, makes new String throw a NullPointerException.
     */
    private JSONObject data(MtopResponse response) {
        return JSON.parseObject(new String(response.getBytedata(), StandardCharsets.UTF_8)).getJSONObject("data");
    }

    /** getAppToken, the password encrypted with its key, login; the session is registered as LoginCaller does. */
    private MtopResponse login(String password) throws Exception {
        // The token answer carries the public key as Base64 X.509 bytes, plus a token that has to
        // go back with the login.
        ComTaobaoClientSysGetAppTokenRequest tokenRequest = new ComTaobaoClientSysGetAppTokenRequest();
        tokenRequest.setKey("dorsa");
        JSONObject token = data(send(tokenRequest));
        // Uses PKCS#1 v1.5 padding; the encrypted bytes are Base64-encoded before being set as the
        // password.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(token.getString("pubKey")))));
        ComTaobaoClientSysLoginRequest login = new ComTaobaoClientSysLoginRequest();
        login.setUsername("dorsa");
        login.setToken(token.getString("token"));
        login.setPassword(Base64.getEncoder().encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8))));
        MtopResponse response = send(login);
        // Only a successful login registers sid, ecode and userId; a failed one is returned as it
        // is, so wrongPasswordFailsWithCodeAndMessage can read its code.
        if (response.isApiSuccess()) {
            JSONObject session = data(response);
            Mtop.instance(RuntimeEnvironment.getApplication()).registerSessionInfo(session.getString("sid"),
                    session.getString("ecode"), session.getString("userId"));
        }
        return response;
    }

    @Test
    public void homePageComesBackTypedWithTheCustomersFigures() throws Exception {
        assertTrue(login("palm2015").isApiSuccess());
        MtopDorsarixAppServiceGetHomePageRequest request = new MtopDorsarixAppServiceGetHomePageRequest();
        request.setNumber(MAIN);
        // MtopConvert parses the body into the given response class; the cast below relies on it
        // returning an instance of that class.
        BaseOutDo out = MtopConvert.mtopResponseToOutputDO(send(request), MtopDorsarixAppServiceGetHomePageResponse.class);

        // Each ret entry has the form CODE::message, so a good call's first entry contains
        // SUCCESS.
        assertTrue(out.getRet()[0].contains("SUCCESS"));
        MtopDorsarixAppServiceGetHomePageResponseData data = ((MtopDorsarixAppServiceGetHomePageResponse) out).getData();
        assertEquals("true", data.getIsSuccess());
        assertEquals("58.30", data.getHomePageBalanceDetail().getRealBalance());
        assertEquals("杭州", data.getHomePageUserInfo().getCityName());
        assertEquals("336", data.getUserFreeResInfo().getLevelUsedFlow());
        assertEquals(3, data.getUserFreeResInfo().getFreeResourceInfo().size());
    }

    @Test
    public void wrongPasswordFailsWithCodeAndMessage() throws Exception {
        MtopResponse response = login("wrong");

        assertFalse(response.isApiSuccess());
        assertEquals("FAIL_BIZ_PASSWORD_ERROR", response.getRetCode());
        // Any response class serves here because only ret is read; the message is the part after
        // "::".
        String[] ret = MtopConvert.mtopResponseToOutputDO(response, MtopDorsarixAppServiceActiveUserResponse.class).getRet();
        assertEquals("用户名或密码错误", ret[0].split("::")[1]);
    }

    @Test
    public void sessionApiWithoutSessionIsSessionInvalid() {
        MtopDorsarixAppServiceGetCostDetailRequest request = new MtopDorsarixAppServiceGetCostDetailRequest();
        request.setNumber(MAIN);
        MtopResponse response = send(request);

        // No login has run and setUp logged out, so the answer is session-invalid, and that must
        // not count as a system error.
        assertTrue(response.isSessionInvalid());
        assertFalse(response.isSystemError());
    }

    @Test
    public void unknownNumberFailsAndIsNoAliNumber() throws Exception {
        login("palm2015");
        MtopDorsarixAppServiceGetBalanceDetailRequest balance = new MtopDorsarixAppServiceGetBalanceDetailRequest();
        balance.setNumber("17000000000");
        // An unknown number gives a business failure code on the balance call, while the verify
        // call below answers with isALiNum "0".
        assertEquals("FAIL_BIZ_NUMBER_NOT_EXIST", send(balance).getRetCode());

        MtopDorsarixAppServiceVerifyALiNumRequest verify = new MtopDorsarixAppServiceVerifyALiNumRequest();
        verify.setAliNum("17000000000");
        MtopDorsarixAppServiceVerifyALiNumResponseData data = ((MtopDorsarixAppServiceVerifyALiNumResponse) MtopConvert
                .mtopResponseToOutputDO(send(verify), MtopDorsarixAppServiceVerifyALiNumResponse.class)).getData();
        assertEquals("0", data.getResult().getIsALiNum());
    }

    @Test
    public void orderChangesTheSwitchesThatTheOfferCallsReturn() throws Exception {
        login("palm2015");
        MtopDorsarixAppServiceOrderVasOfferRequest order = new MtopDorsarixAppServiceOrderVasOfferRequest();
        order.setNumber(VICE);
        // Ordering dataSwitch "0" for VICE must show up in the next CSD offer read, whose data is
        // that switch value.
        order.setDataSwitch("0");
        MtopDorsarixAppServiceOrderVasOfferResponseData ordered = ((MtopDorsarixAppServiceOrderVasOfferResponse) MtopConvert
                .mtopResponseToOutputDO(send(order), MtopDorsarixAppServiceOrderVasOfferResponse.class)).getData();
        assertEquals("true", ordered.getIsSuccess());

        MtopDorsarixAppServiceGetUserCSDOfferRequest offer = new MtopDorsarixAppServiceGetUserCSDOfferRequest();
        offer.setNumber(VICE);
        MtopDorsarixAppServiceGetUserCSDOfferResponseData csd = ((MtopDorsarixAppServiceGetUserCSDOfferResponse) MtopConvert
                .mtopResponseToOutputDO(send(offer), MtopDorsarixAppServiceGetUserCSDOfferResponse.class)).getData();
        assertEquals("0", csd.getData());
    }

    @Test
    public void autoLoginTakesTheTokenUntilLogout() throws Exception {
        // Besides the session, the login data carries an autoLoginToken, which together with the
        // numeric userId makes up an auto-login.
        JSONObject session = data(login("palm2015"));
        ComTaobaoMtopLoginAutoLoginRequest auto = new ComTaobaoMtopLoginAutoLoginRequest();
        auto.setAutoLoginToken(session.getString("autoLoginToken"));
        auto.setUserId(Long.valueOf(session.getString("userId")));
        LoginDataModel model = ((ComTaobaoMtopLoginAutoLoginResponse) MtopConvert.mtopResponseToOutputDO(send(auto),
                ComTaobaoMtopLoginAutoLoginResponse.class)).getData().model;
        assertEquals("dorsa", model.nick);

        // Registers the auto-login session so the logout goes out with it; after the logout, the
        // token is refused and a session API answers session-invalid.
        SDKUtils.registerSessionInfo(model.sid, model.userId);
        assertTrue(send(new ComTaobaoMtopLoginLogoutRequest()).isApiSuccess());
        // Uses the token that auto-login returned rather than the first one, so the refusal
        // checked below follows from the logout.
        auto.setAutoLoginToken(model.autoLoginToken);
        assertEquals("FAIL_BIZ_AUTOLOGIN_TOKEN_INVALID", send(auto).getRetCode());
        assertTrue(send(new MtopDorsarixAppServiceGetProductGearsRequest()).isSessionInvalid());
    }

    @Test
    public void feedbackIsKeptAndReadBack() throws Exception {
        login("palm2015");
        ComTaobaoClientUserFeedbackRequest feedback = new ComTaobaoClientUserFeedbackRequest();
        feedback.setContent("首页加载太慢");
        feedback.setApptype("zt_android");
        assertTrue(send(feedback).isApiSuccess());

        // Reads the server's kept feedback over HTTP; the \A delimiter makes Scanner return the
        // whole body as one token.
        String kept = new Scanner(new URL(server.url() + "/kept/feedback").openStream(), "UTF-8").useDelimiter("\\A").next();
        assertEquals("首页加载太慢", JSON.parseArray(kept).getJSONObject(0).getString("content"));
    }

    @Test
    public void nothingAnsweringGivesANetworkErrorWithoutBody() {
        // With the server stopped, nothing listens on the port, so the send fails with no body and
        // the conversion yields null.
        server.stop();
        MtopResponse response = send(new MtopDorsarixAppServiceGetAppVersionRequest());

        assertTrue(response.isNetworkError());
        assertNull(response.getBytedata());
        assertNull(MtopConvert.mtopResponseToOutputDO(response, MtopDorsarixAppServiceGetAppVersionResponse.class));
    }

    @Test
    public void asyncRequestDeliversToTheFinishListener() throws Exception {
        // Capacity 1 fits the single finish event; poll below waits at most 10 seconds and yields
        // null on timeout.
        final BlockingQueue<MtopResponse> finished = new ArrayBlockingQueue<MtopResponse>(1);
        MtopDorsarixAppServiceGetAppVersionRequest request = new MtopDorsarixAppServiceGetAppVersionRequest();
        request.setAppType("android");
        // Built with a null TTID, unlike send; asyncRequest returns at once and the listener is
        // called later, hence the blocking-queue hand-off.
        Mtop.instance(RuntimeEnvironment.getApplication()).build(request, null).addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object context) {
                finished.add(event.getMtopResponse());
            }
        }).asyncRequest();

        MtopResponse response = finished.poll(10, TimeUnit.SECONDS);
        assertEquals("1.2.1", ((MtopDorsarixAppServiceGetAppVersionResponse) MtopConvert.mtopResponseToOutputDO(response,
                MtopDorsarixAppServiceGetAppVersionResponse.class)).getData().getVersion());
    }
}
