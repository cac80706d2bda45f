/*
 * Checks that user details and the walk-through flag written through one SharedPreference instance
 * are read back by separate instances on the same application context, and that clear() drops both
 * the login flag and the stored user details.
 */
package com.zennovel.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zennovel.pojo.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceTest {

    @Test
    public void userDetailsAndWalkThroughFlagOutliveTheInstanceThatStoredThem() {
        Context aContext = RuntimeEnvironment.getApplication();
        // Before anything is stored, user details read as null and the walk-through flag as false.
        assertNull(new SharedPreference(aContext).getUserDetails());
        assertFalse(new SharedPreference(aContext).isWalkThroughStatusIn());

        UserInfo aUser = new UserInfo();
        aUser.setUserId("u1");
        aUser.setUserLastName("Rivers");
        SharedPreference aWriter = new SharedPreference(aContext);
        aWriter.putUserDetails(aUser);
        aWriter.putWalkThroughStatus(true);
        aWriter.putLoginStatus(true);

        // A second instance is used so the values must come from the shared store, not from fields
        // of the writer.
        SharedPreference aReader = new SharedPreference(aContext);
        assertEquals("u1", aReader.getUserDetails().getUserId());
        assertEquals("Rivers", aReader.getUserDetails().getUserLastName());
        assertTrue(aReader.isWalkThroughStatusIn());

        // clear() is called on the reader, yet it also removes the login status that the writer
        // set.
        aReader.clear();
        assertFalse(new SharedPreference(aContext).isLoggedIn());
        assertNull(new SharedPreference(aContext).getUserDetails());
    }
}
