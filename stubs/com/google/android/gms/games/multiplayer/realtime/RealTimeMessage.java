package com.google.android.gms.games.multiplayer.realtime;

/** Stand-in for Play-games' RealTimeMessage (not served here); zzg calls nothing on it. */
public class RealTimeMessage {
}
