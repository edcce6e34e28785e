// Stand-in for macOS's com.apple.eawt.Application (not served by any registry): keeps the
// application-menu handlers it is given in public fields; nothing is shown by itself.
package com.apple.eawt;

import java.util.ArrayList;
import java.util.List;

public class Application {

	private static final Application INSTANCE = new Application();

	public final List<ApplicationListener> listeners = new ArrayList<ApplicationListener>();
	public AboutHandler aboutHandler;
	public PreferencesHandler preferencesHandler;
	public boolean preferencesMenuEnabled;

	public static Application getApplication() {
		return INSTANCE;
	}

	public void addApplicationListener(ApplicationListener listener) {
		listeners.add(listener);
	}

	public void setEnabledPreferencesMenu(boolean enabled) {
		preferencesMenuEnabled = enabled;
	}

	public void setAboutHandler(AboutHandler handler) {
		aboutHandler = handler;
	}

	public void setPreferencesHandler(PreferencesHandler handler) {
		preferencesHandler = handler;
	}
}
