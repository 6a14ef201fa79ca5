package com.google.android.gms.games.multiplayer.realtime;

/** Stand-in for Play-games' Room (not served here); zzg calls nothing on it. */
public interface Room {
}
