/*
 * Shared base for the GUI tests. Before each test it writes a three-chromosome annotation file
 * into data/, stores the preferences the program reads when it starts, and opens the main window
 * on the event thread; after each test it disposes every window. The helpers run code on the event
 * thread and hand back its result or exception, poll for a condition, click menu paths, find
 * components and buttons by class or text, read private fields by reflection and count open file
 * descriptors. Actions that may open windows are queued rather than awaited, so tests follow click
 * or press with waitForWindow or waitUntil.
 */
package Callelix;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the program as its main does, with an organism of three chromosomes (I, II, III) whose
 * annotation file lies in data/, and drives it through its menus and windows.
 */
public abstract class GuiTest {
    /**
     * Together these names form the file name fictus_primus_10_1.adata, and they are also stored
     * in the preferences so that the program loads that file.
     */
    static final String ORGANISM = "fictus_primus", ANNOTATION = "10_1";
    /**
     * Tab-separated rows of systematic name, chromosome, start, end, strand and description, in
     * the order of the header line that startProgram writes.
     */
    static final String[] GENES = {
        "FP1.01w\tI\t1200\t3400\t1\tmembrane transporter", "FP1.02c\tI\t5100\t6900\t-1\tcell division kinase",
        "FP1.03w\tI\t18000\t21500\t1\tribosomal protein", "FP1.04c\tI\t33000\t33800\t-1\tnon-coding RNA",
        "FP2.01c\tII\t800\t2900\t-1\thistone H3", "FP2.02w\tII\t12000\t14400\t1\tspindle pole body",
        "FP2.03c\tII\t26500\t27300\t-1\ttRNA Leu", "FP2.04w\tII\t30000\t42000\t1\tmitochondrial carrier",
        "FP3.01w\tIII\t2000\t4500\t1\tzinc finger", "FP3.02c\tIII\t9000\t9900\t-1\tpeptidase",
        "FP3.03w\tIII\t15000\t18200\t1\tGTPase", "FP3.04c\tIII\t25000\t29000\t-1\ttranscription factor"};
    /**
     * Set by startProgram; MacTest reassigns it after starting the program a second time.
     */
    podCore pod;

    @Before
    public void startProgram() throws Exception {
        File data = new File("data");
        data.mkdirs();
        PrintWriter out = new PrintWriter(new File(data, ORGANISM + "_" + ANNOTATION + ".adata"));
        // Chromosome lines, each a name and a length, come before the header line.
        out.println("chr\tI\t60000\nchr\tII\t45000\nchr\tIII\t30000");
        out.println("#Systematic name\tChromosome\tSequence start\tSequence end\tStrand\tDescription");
        for (String g : GENES)
            out.println(g);
        out.close();
        java.util.prefs.Preferences prefs = java.util.prefs.Preferences.userNodeForPackage(podCore.class);
        prefs.put("organism", ORGANISM);
        prefs.put("annotation", ANNOTATION);
        // The work dir is the current directory, kept with a trailing separator.
        prefs.put("workDir", new File(".").getCanonicalPath() + File.separator);
        prefs.put("server", "127.0.0.1");
        prefs.put("port", "3306");
        prefs.put("database", "callelix");
        prefs.put("userN", "callelix");
        prefs.put("pwd", "callelix");
        // Built and shown on the event thread, as Swing requires.
        pod = onEdt(() -> {
            podCore p = new podCore();
            p.setSize(1400, 900);
            p.setVisible(true);
            return p;
        });
    }

    @After
    public void closeWindows() throws Exception {
        // Disposing every window, dialogs included, keeps leftovers of one test from being found
        // by find or waitForWindow in the next.
        onEdt(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
            return null;
        });
    }

    /**
     * invokeAndWait blocks until c has run. The two lists carry the result and the exception out
     * of the lambda, because a lambda can only use effectively final locals. The first exception
     * is rethrown on the test thread, so a failure inside c fails the test. This must not be
     * called from the event thread itself, where invokeAndWait throws an Error.
     */
    static <T> T onEdt(Callable<T> c) throws Exception {
        List<T> r = new ArrayList<T>();
        List<Exception> ex = new ArrayList<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                r.add(c.call());
            } catch (Exception e) {
                ex.add(e);
            }
        });
        if (!ex.isEmpty())
            throw ex.get(0);
        // A null result is stored too, so when no exception was caught r holds exactly one
        // element.
        return r.get(0);
    }

    /**
     * Checks up to 200 times, 50 ms apart, so it waits about 10 seconds plus the time the checks
     * take. The condition is read on the event thread.
     */
    static void waitUntil(String what, BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (onEdt(() -> cond.getAsBoolean()))
                return;
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** Clicks a menu item of the main window, e.g. click("File", "Import", "Annotation (TXT)"), without waiting for it. */
    void click(String... path) throws Exception {
        // Walks the path from the menu bar, taking at each step the JMenuItem whose text equals
        // the name. A JMenu's items come from getMenuComponents because they sit in its popup, not
        // among its direct children. If two items share a text, the last one wins.
        AbstractButton item = onEdt(() -> {
            Container menu = pod.getJMenuBar();
            for (String name : path) {
                Component found = null;
                Component[] items = menu instanceof JMenu ? ((JMenu) menu).getMenuComponents() : menu.getComponents();
                for (Component c : items) {
                    if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(name))
                        found = c;
                }
                assertTrue("no menu item " + name, found != null);
                menu = (Container) found;
            }
            return (AbstractButton) menu;
        });
        // The click is queued with invokeLater, so a modal dialog it opens cannot block the test
        // thread.
        SwingUtilities.invokeLater(item::doClick);
    }

    /** Answers the file dialog that the program shows next with the given file. */
    static void chooseFile(File file) throws Exception {
        // Waits for the chooser, then sets the file and approves it, which closes the dialog.
        waitUntil("a file dialog", () -> find(JFileChooser.class) != null);
        onEdt(() -> {
            JFileChooser fc = find(JFileChooser.class);
            fc.setSelectedFile(file);
            fc.approveSelection();
            return null;
        });
    }

    /** The first showing component of the given class, in any window. */
    static <T> T find(Class<T> type) {
        // Hidden and disposed windows are skipped, so only what is on screen matches.
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                T t = find(w, type);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    /**
     * Depth first, and c itself counts, so the first match in tree order is returned.
     */
    static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c))
            return type.cast(c);
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T t = find(child, type);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    /** A showing window of the given class, once it is there. */
    static <T extends Window> T waitForWindow(Class<T> type) throws Exception {
        // Once the wait succeeds, the window is looked up again on the event thread and returned.
        waitUntil("a " + type.getSimpleName(), () -> find(type) != null);
        return onEdt(() -> find(type));
    }

    /** Clicks the button of the given text inside c (call it on the event thread). */
    static boolean press(Component c, String text) {
        // doClick runs the listeners on the calling thread, so on the event thread their direct
        // work is done when press returns. The result tells whether a button was found.
        AbstractButton b = button(c, text);
        if (b != null)
            b.doClick();
        return b != null;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
                if (c == null)
                    throw e;
            }
        }
    }

    static File write(String name, String text) throws IOException {
        // The file is stored with an absolute path and overwritten if it exists.
        File f = new File(name).getAbsoluteFile();
        PrintWriter out = new PrintWriter(f);
        out.print(text);
        out.close();
        return f;
    }

    /** How many files the program holds open whose name starts with the given text (Linux). */
    static int openFiles(String name) {
        int n = 0;
        for (File f : new File("/proc/self/fd").listFiles())
            try {
                n += Files.readSymbolicLink(f.toPath()).toString().startsWith(name) ? 1 : 0;
            } catch (IOException e) {
                // closed meanwhile
            }
        return n;
    }

    /** The button with the given text inside c (on the EDT). */
    static AbstractButton button(Component c, String text) {
        // Depth first, with an exact match on the button text; a component that is not a container
        // has no children to search.
        if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
            return (AbstractButton) c;
        for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            AbstractButton b = button(child, text);
            if (b != null)
                return b;
        }
        return null;
    }
}
