package com.norronia.sdk;

import static com.norronia.sdk.AppTestSupport.launch;
import static com.norronia.sdk.AppTestSupport.unity;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startSendsChannelIdsOnce() throws Exception {
        HmlDkmMainActivity activity = launch();
        activity.initSDK();
        assertEquals(1, unity().stream().filter(m -> m.equals(
                "SDKGameObject.RecChannelIds(GameId=0&GamePkg=0&SDKPartnerid=0&ServiceFlag=6001)")).count());
    }
}
