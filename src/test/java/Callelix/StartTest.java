package Callelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.swing.JTabbedPane;

import org.junit.Test;

public class StartTest extends GuiTest {

    @Test
    public void startsWithTheOrganismOfThePreferences() throws Exception {
        JTabbedPane tabs = onEdt(() -> find(pod, JTabbedPane.class));
        assertEquals("Sets", tabs.getTitleAt(0));
        assertEquals("Filter", tabs.getTitleAt(1));
        assertEquals("Preprocess", tabs.getTitleAt(2));
        assertArrayEquals(new String[]{"", "I", "II", "III"}, podCore.pData.organism.chrNu);
        assertEquals(12, podCore.te.getAllRowCount());
        assertEquals("I", podCore.chrField.getText());
        assertNull(find(NotificationFrame.class));
    }
}
