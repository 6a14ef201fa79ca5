/*
 * Checks zzg's dispatch by reflection. Every public method of zzh is invoked on a zzg holding all
 * three callbacks, and on one holding only the status callback. Each callback records its own
 * class, method and arguments in got, and the test compares that record with what should arrive.
 */
package com.google.android.gms.games.multiplayer.realtime;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** zzg hands each room event, as it came, to the callback declaring it; none if that one is null. */
public class RoomEventsTest {

    private final List<String> got = new ArrayList<>();

    /** Notes which callback method heard what. */
    private void heard(Object... args) {
        // Frame 1 is the callback method that called heard, which gives its class and method name.
        StackTraceElement at = new Throwable().getStackTrace()[1];
        got.add(at.getClassName() + "." + at.getMethodName() + Arrays.toString(args));
    }

    /**
     * The inner class names end in $Update, $Status and $Message; the assertion below relies on
     * $Status.
     */
    class Update extends RoomUpdateCallback {
        public void onRoomCreated(int c, Room r) { heard(c, r); }
        public void onJoinedRoom(int c, Room r) { heard(c, r); }
        public void onLeftRoom(int c, String id) { heard(c, id); }
        public void onRoomConnected(int c, Room r) { heard(c, r); }
    }

    class Status extends RoomStatusUpdateCallback {
        public void onRoomConnecting(Room r) { heard(r); }
        public void onRoomAutoMatching(Room r) { heard(r); }
        public void onPeerInvitedToRoom(Room r, List<String> ids) { heard(r, ids); }
        public void onPeerDeclined(Room r, List<String> ids) { heard(r, ids); }
        public void onPeerJoined(Room r, List<String> ids) { heard(r, ids); }
        public void onPeerLeft(Room r, List<String> ids) { heard(r, ids); }
        public void onConnectedToRoom(Room r) { heard(r); }
        public void onDisconnectedFromRoom(Room r) { heard(r); }
        public void onPeersConnected(Room r, List<String> ids) { heard(r, ids); }
        public void onPeersDisconnected(Room r, List<String> ids) { heard(r, ids); }
        public void onP2PConnected(String id) { heard(id); }
        public void onP2PDisconnected(String id) { heard(id); }
    }

    class Message implements OnRealTimeMessageReceivedListener {
        public void onRealTimeMessageReceived(RealTimeMessage m) { heard(m); }
    }

    @Test
    public void eachEventReachesItsCallbackOrIsDroppedWhenThatIsNull() throws Exception {
        List<Object> callbacks = Arrays.asList(new Update(), new Status(), new Message());
        zzg all = new zzg((Update) callbacks.get(0), (Status) callbacks.get(1), (Message) callbacks.get(2));
        zzg statusOnly = new zzg(null, (Status) callbacks.get(1), null);
        List<Object> values = Arrays.asList("p1", Arrays.asList("p1", "p2"), new Room() { }, new RealTimeMessage());
        for (Method event : zzh.class.getMethods()) {
            // int parameters get 7. Any other parameter gets the first entry of values that fits
            // its type, so a String takes "p1" and a List takes the two-id list.
            Object[] args = Arrays.stream(event.getParameterTypes())
                    .map(t -> t == int.class ? 7 : values.stream().filter(t::isInstance).findFirst().get()).toArray();
            // The owner is whichever callback class declares a method with the event's name.
            String owner = callbacks.stream().filter(c -> Arrays.stream(c.getClass().getDeclaredMethods())
                    .anyMatch(m -> m.getName().equals(event.getName()))).findFirst().get().getClass().getName();
            event.invoke(all, args);
            event.invoke(statusOnly, args);
            // The call on statusOnly reaches only Status and drops the rest. Status events are
            // therefore recorded twice and the others once.
            assertEquals(Collections.nCopies(owner.endsWith("$Status") ? 2 : 1, owner + "." + event.getName() + Arrays.toString(args)), got);
            got.clear();
        }
    }
}
