/*
 * Checks the string validators used on account input and the PrefUtil session store. It covers
 * phone numbers, verification codes, passwords and the many-argument empty check, then saving,
 * changing and clearing a login token along with the account phone, user info and tabs.
 * tokenStorage first asserts that nothing is stored, so it depends on AppTestCase giving every
 * test fresh preferences.
 */
package com.fenlefen.theballer;

import com.fenlefen.theballer.entities.AuthToken;
import com.fenlefen.theballer.utils.PrefUtil;
import com.fenlefen.theballer.utils.StringUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The input checks of the account screens and the stored session. */
public class AccountRulesTest extends AppTestCase {

    @Test
    public void validators() {
        // Only 11 digits starting with 1 pass; 10 or 12 digits, a leading 2, a letter or null
        // fail.
        assertTrue(StringUtils.isValidCellphone("13912345678"));
        assertFalse(StringUtils.isValidCellphone("1391234567"));
        assertFalse(StringUtils.isValidCellphone("139123456789"));
        assertFalse(StringUtils.isValidCellphone("23912345678"));
        assertFalse(StringUtils.isValidCellphone("1391234567a"));
        assertFalse(StringUtils.isValidCellphone(null));

        // Codes of 4 to 6 digits pass; 3 or 7 digits, a letter or null fail.
        assertTrue(StringUtils.isValidCode("1234"));
        assertTrue(StringUtils.isValidCode("123456"));
        assertFalse(StringUtils.isValidCode("123"));
        assertFalse(StringUtils.isValidCode("1234567"));
        assertFalse(StringUtils.isValidCode("12a4"));
        assertFalse(StringUtils.isValidCode(null));

        // Every argument must have 6 to 16 characters: 5 or 17 characters fail, and one short
        // string among valid ones fails the whole call.
        assertTrue(StringUtils.isValidPassword("123456", "1234567890123456"));
        assertFalse(StringUtils.isValidPassword("12345"));
        assertFalse(StringUtils.isValidPassword("12345678901234567"));
        assertFalse(StringUtils.isValidPassword("123456", "12345"));
        assertFalse(StringUtils.isValidPassword((String) null));

        // True as soon as any argument is empty or null; false only when all have text.
        assertTrue(StringUtils.isEmpty("a", ""));
        assertTrue(StringUtils.isEmpty("a", null));
        assertFalse(StringUtils.isEmpty("a", "b"));
    }

    @Test
    public void tokenStorage() {
        PrefUtil pref = PrefUtil.getInstance(app);
        assertNull(pref.getToken());
        assertFalse(pref.isLogin());
        assertNull(pref.getTabs());
        // The saved string is login JSON, and isLogin turns true once it is stored.
        pref.saveToken("{\"user_id\":\"7\",\"access_token\":\"a\",\"account_status\":1}");
        assertTrue(pref.isLogin());
        // modToken replaces the access_token alone
        pref.modToken("b");
        AuthToken token = pref.getToken();
        assertEquals("7", token.user_id);
        assertEquals("b", token.access_token);
        assertEquals(1, token.account_status);
        pref.saveUserAccount("13912345678");
        pref.saveUserInfo("{\"nickname\":\"n\"}");
        // Tabs are stored as a JSON array and read back as objects, non-ASCII names included.
        pref.saveTabs("[{\"tab_id\":\"1\",\"name\":\"足球\"}]");
        assertEquals("足球", pref.getTabs().get(0).name);
        // logging out keeps the phone and the tabs
        pref.removeUserInfo();
        assertNull(pref.getToken());
        assertFalse(pref.isLogin());
        assertNull(pref.getUserInfo());
        assertEquals("13912345678", pref.getUserAccount());
        assertEquals(1, pref.getTabs().size());
    }
}
