/*
 * Checks NotificationCenter delivery and cleanup. A strong observer and a weak one each receive
 * their notification with its body. An observer whose receiver has been collected stays registered
 * until the next post of its name removes it. removeSelf stops delivery and clears the name.
 * hasObservers reads the private observerMap by reflection, since the presence of a name's key is
 * what shows the cleanup.
 */
package com.taobao.android.notificationcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotificationCenterTest {

    private static class Recorder extends NotificationReceiver {
        final List<String> got = new ArrayList<String>();

        @Override
        public void receive(Notification notification) {
            got.add(notification.name() + "=" + notification.body());
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean hasObservers(NotificationCenter center, String name) throws Exception {
        Field field = NotificationCenter.class.getDeclaredField("observerMap");
        field.setAccessible(true);
        // True while the name has an entry, even one whose weak receiver is gone.
        return ((Map<String, ?>) field.get(center)).containsKey(name);
    }

    @Test
    public void deliversToObserversAndDropsAReleasedWeakObserver() throws Exception {
        NotificationCenter center = new NotificationCenter();
        Recorder strong = new Recorder();
        Observer strongObserver = center.addObserver("login", strong);
        Recorder weak = new Recorder();
        center.addObserver("logout", null, ObserverType.WEAK, weak);

        DefaultNotification login = new DefaultNotification("login");
        login.setBody("u1");
        center.post(login);
        // Posting by name alone delivers a null body, hence "logout=null".
        center.post("logout");
        assertEquals("[login=u1]", strong.got.toString());
        assertEquals("[logout=null]", weak.got.toString());

        WeakReference<Recorder> ref = new WeakReference<Recorder>(weak);
        // Dropping the only strong reference lets the weak observer's receiver be collected; the
        // loop calls gc up to 50 times until the reference clears.
        weak = null;
        for (int i = 0; i < 50 && ref.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        // The entry is still present after collection; only the post below finds the dead receiver
        // and removes the name.
        assertTrue(hasObservers(center, "logout"));
        center.post("logout");
        assertFalse(hasObservers(center, "logout"));

        strongObserver.removeSelf();
        center.post("login");
        // Still 1, because the login posted after removeSelf was not delivered.
        assertEquals(1, strong.got.size());
        assertFalse(hasObservers(center, "login"));
    }
}
