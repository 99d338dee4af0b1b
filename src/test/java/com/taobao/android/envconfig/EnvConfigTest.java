/*
 * Checks that EnvConfig resolves Env to the class named by the sample package's annotation holder.
 * It also checks that a second call returns the same object, that Runnable with no binding gives
 * null, and that the env key reads "Release".
 */
package com.taobao.android.envconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taobao.android.envconfig.api.EnvConfig;
import com.taobao.android.envconfig.sample.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnvConfigTest {

    @Test
    public void picksTheEnvironmentClassThatTheAnnotationsName() {
        Env env = EnvConfig.getObject(Env.class);
        assertEquals("daily", env.name());
        assertEquals(env, EnvConfig.getObject(Env.class));
        assertNull(EnvConfig.getObject(Runnable.class));
        assertEquals("Release", EnvConfig.getEnvKeyValue().get("env"));
    }
}
