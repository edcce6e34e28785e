// Stand-in for macOS's com.apple.eawt.AppEvent (not served by any registry): the events passed to
// AboutHandler and PreferencesHandler.
package com.apple.eawt;

public class AppEvent {

	public static class AboutEvent extends AppEvent {
		public AboutEvent() {
		}
	}

	public static class PreferencesEvent extends AppEvent {
		public PreferencesEvent() {
		}
	}
}
