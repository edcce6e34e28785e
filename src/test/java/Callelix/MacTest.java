/*
 * Restarts the program through its main method with os.name reporting Mac OS X. It then checks
 * that About and Preferences handlers are registered on the Application object, that the menu bar
 * takes its Mac form, and that each handler opens its window.
 */
package Callelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.apple.eawt.Application;

/** Started as on macOS, the program hands About and Preferences to the application menu. */
public class MacTest extends GuiTest {

    @Test
    public void macStartRegistersAboutAndPreferences() throws Exception {
        closeWindows();                 // GuiTest's start wrote the organism and preferences; start again as main does on a Mac
        Application app = Application.getApplication();
        // With no handler present before the start, the handlers found later must come from this
        // start.
        assertNull(app.aboutHandler);
        String os = System.getProperty("os.name");
        // os.name is restored in the finally block, so later tests see the real system even if
        // main throws.
        System.setProperty("os.name", "Mac OS X");
        try {
            onEdt(() -> {
                podCore.main(new String[0]);
                return null;
            });
        } finally {
            System.setProperty("os.name", os);
        }
        // main opens a new main window, so pod is pointed at it.
        pod = waitForWindow(podCore.class);
        // The handlers are classes nested in MacIssues1_7.
        assertEquals(MacIssues1_7.class, app.aboutHandler.getClass().getEnclosingClass());
        assertEquals(MacIssues1_7.class, app.preferencesHandler.getClass().getEnclosingClass());
        assertEquals("Window", pod.getJMenuBar().getMenu(2).getText());   // the Mac menu bar

        // Queued rather than run through onEdt, because the About dialog may be modal and would
        // block until closed.
        SwingUtilities.invokeLater(() -> app.aboutHandler.handleAbout(new com.apple.eawt.AppEvent.AboutEvent()));
        waitUntil("the About dialog", () -> about() != null);
        onEdt(() -> {
            JDialog d = about();
            JOptionPane p = find(d, JOptionPane.class);
            // The option pane's message is an array of lines, one of which must be the version
            // line.
            assertTrue(Arrays.asList((Object[]) p.getMessage()).contains("version 0.4"));
            d.dispose();
            return null;
        });
        // Waiting for the close keeps the About dialog out of the Preferences step.
        waitUntil("the About dialog to close", () -> about() == null);

        onEdt(() -> {
            app.preferencesHandler.handlePreferences(new com.apple.eawt.AppEvent.PreferencesEvent());
            return null;
        });
        waitForWindow(PrefFrame.class);
    }

    /**
     * Finds the About dialog by its exact title among the showing JDialogs.
     */
    static JDialog about() {
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && "About".equals(((JDialog) w).getTitle()))
                return (JDialog) w;
        return null;
    }
}
