package com.dalrotia.merci.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.rules.RuleEngine;
import com.android.rules.RuleResult;
import com.android.rules.SiteParameters;
import com.dalrotia.merci.app.service.ListLoadCallback;
import com.dalrotia.merci.app.service.RuleEngineProcessor;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.PreferenceStore;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.standin.AirlineServer;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dynamic home rules the app fetches, and the rule engine that runs them. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    private static AirlineServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRun.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the stored home rules through the app's processor; the truthiness of each rule, in priority order. */
    private static List<Boolean> homeCards(MainActivity main) throws Exception {
        List<Boolean> cards = new ArrayList<>();
        new RuleEngineProcessor(main, new ListLoadCallback() {
            @Override
            public void onItems(List<RuleResult> list) {
                for (RuleResult result : list) {
                    cards.add(result.getTruthy());
                }
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }

            @Override
            public void onFinished() {
            }
        }).processRules();
        AppRun.settle(500);
        return cards;
    }

    @Test
    public void fetchedHomeRulesShowTheWelcomeBackCardOnlyWhenLoggedIn() throws Exception {
        MainActivity main = AppRun.startMain();
        assertTrue(new PreferenceStore(main).getString("RULE_JSON_STRNG").contains("WELCOME_BACK"));
        AppCache cache = AppCache.getInstance(main);
        cache.saveRuleEngineValue("login", "false");
        assertFalse(homeCards(main).get(0));
        cache.saveRuleEngineValue("login", "true");
        assertTrue(homeCards(main).get(0));
    }

    private static boolean rule(String condition) throws Exception {
        String config = "{\"rules\":[{\"rule\":\"r\",\"priority\":1,\"condition\":" + condition
                + ",\"result\":{\"card\":\"C\"}}]}";
        return new RuleEngine(config).evaluate().get(0).getTruthy();
    }

    private static String leaf(String fact, String operator, String constant) {
        return "{\"uiFact\":\"" + fact + "\",\"operator\":\"" + operator + "\",\"constant\":\"" + constant + "\"}";
    }

    @Test
    public void operatorsCompareNumbersAndText() throws Exception {
        SiteParameters.getInstance().setParameters(new JSONObject("{\"miles\":\"5000\",\"ratio\":\"2.5\",\"tier\":\"GOLD\"}"));
        assertTrue(rule("{\"and\":[" + leaf("tier", "equal", "GOLD") + "]}"));
        assertFalse(rule("{\"and\":[" + leaf("tier", "notEqual", "GOLD") + "]}"));
        assertTrue(rule("{\"and\":[" + leaf("miles", "greaterThan", "4999") + "]}"));
        assertFalse(rule("{\"and\":[" + leaf("miles", "greaterThan", "5000") + "]}"));
        assertTrue(rule("{\"and\":[" + leaf("miles", "greaterThanInclusive", "5000") + "]}"));
        assertTrue(rule("{\"and\":[" + leaf("ratio", "lesserThan", "3.0") + "]}"));
        assertTrue(rule("{\"and\":[" + leaf("miles", "lesserThanInclusive", "5000") + "]}"));
        assertFalse(rule("{\"and\":[" + leaf("miles", "unknown", "5000") + "]}"));
    }

    @Test
    public void andNeedsEveryClauseOrNeedsOne() throws Exception {
        SiteParameters.getInstance().setParameters(new JSONObject("{\"miles\":\"5000\",\"tier\":\"GOLD\"}"));
        String gold = leaf("tier", "equal", "GOLD");
        String rich = leaf("miles", "greaterThan", "9000");
        assertFalse(rule("{\"and\":[" + gold + "," + rich + "]}"));
        assertTrue(rule("{\"or\":[" + gold + "," + rich + "]}"));
        assertTrue(rule("{\"and\":[" + gold + ",{\"or\":[" + rich + "," + gold + "]}]}"));
        List<RuleResult> byPriority = new RuleEngine("{\"rules\":[{\"rule\":\"a\",\"priority\":2,\"condition\":{\"or\":["
                + rich + "]},\"result\":{}},{\"rule\":\"b\",\"priority\":1,\"condition\":{\"and\":[" + gold
                + "]},\"result\":{}}]}").evaluate();
        assertTrue(byPriority.get(0).getTruthy());
        assertFalse(byPriority.get(1).getTruthy());
    }
}
