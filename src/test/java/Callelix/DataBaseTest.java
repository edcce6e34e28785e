/*
 * Round-trips a generated data set through the database export and import windows against a MySQL
 * server on the local machine, and checks that a wrong password reports the SQL error without
 * adding anything. addSet builds the set and registers it with the program, and export and
 * importFrom drive the two menu windows. Both tests rely on GuiTest having started the program and
 * stored the connection settings in the preferences.
 */
package Callelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;

public class DataBaseTest extends GuiTest {

    /**
     * Packs three chromosomes of 120, 100 and 80 probes into one array of 300; n[0] is 0 because
     * slot 0 of chrID stands for no chromosome. Row r runs on across chromosomes while k restarts
     * for each one, so probes come in pairs at one position: k=0 and k=1 both sit at 100, on
     * strands -1 and +1, and k=2 and k=3 sit at 250. Intensity sin(r)*3.7+c differs on every row.
     */
    dataContainer addSet() throws Exception {
        int[] n = {0, 120, 100, 80};
        long[] pos = new long[300];
        int[] strand = new int[300];
        double[] intens = new double[300];
        for (int c = 1, r = 0; c < 4; c++)
            for (int k = 0; k < n[c]; k++, r++) {
                pos[r] = 100 + 150 * (k / 2);
                strand[r] = k % 2 == 0 ? -1 : 1;
                intens[r] = Math.sin(r) * 3.7 + c;
            }
        dataContainer d = new dataContainer();
        d.setMName("chip");
        d.setPosID(pos);
        d.setStrandID(strand);
        d.setIntensID(intens);
        d.setChrID(n);
        // Registered on the event thread; the original container is returned so the test can
        // compare the imported copy with it.
        return onEdt(() -> { podCore.pData.addDataContainer(d); return d; });
    }

    void export(String table) throws Exception {
        click("File", "Export", "Data to database");
        exportToDataBase w = waitForWindow(exportToDataBase.class);
        // The table name is set before Export is pressed, on the event thread, so the export
        // writes to that table.
        onEdt(() -> { w.tableT.setText(table); press(w, "Export"); return null; });
    }

    importDataBase importFrom(String table, String name) throws Exception {
        click("File", "Import", "Data from database");
        importDataBase w = waitForWindow(importDataBase.class);
        onEdt(() -> { w.tableList.setSelectedItem(table); w.nameT.setText(name); press(w, "Import"); return null; });
        return w;
    }

    // Issue 7: a data set exported as table t1 and imported back under another name is the same track
    @Test
    public void exportedSetComesBackTheSame() throws Exception {
        // Dropping t1 first means the export creates it fresh, so rows left over from an earlier
        // run cannot make the import differ.
        Connection con = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/callelix", "callelix", "callelix");
        con.createStatement().executeUpdate("DROP TABLE IF EXISTS t1");
        con.close();
        // Sockets are counted before any query, so the equality checked after import shows that
        // export and import left no connection open.
        int sockets = openFiles("socket:");
        dataContainer d = addSet();
        export("t1");
        importFrom("t1", "from db");
        // the queries close their connections
        assertEquals(sockets, openFiles("socket:"));
        assertNull(find(NotificationFrame.class));
        // The imported set comes after the one addSet registered, at index 1.
        assertEquals(2, podCore.pData.dC.length);
        dataContainer b = podCore.pData.dC[1];
        assertEquals("from db", b.mName);
        assertArrayEquals(d.chrID, b.chrID);
        assertArrayEquals(d.posID, b.posID);
        assertArrayEquals(d.strandID, b.strandID);
        assertArrayEquals(d.intensID, b.intensID, 0);
        covPanel track = podCore.pData.dPaneA.get(1);
        assertTrue(track.getParent() == podCore.dPane && track.mArr == b);
        // Both tracks must show the same reduced intensities, not just hold equal arrays.
        assertArrayEquals(podCore.pData.dPaneA.get(0).subMArr.intensID, track.subMArr.intensID, 0);
    }

    // Issue 7: with a wrong password export and import tell the SQL error and add nothing
    @Test
    public void wrongPasswordTellsTheErrorAndAddsNothing() throws Exception {
        // Replaces the password that startProgram stored, before the export reads the connection
        // settings.
        podCore.prefs.put("pwd", "wrong");
        addSet();
        export("t1_wrong");
        NotificationFrame n = waitForWindow(NotificationFrame.class);
        assertTrue(n.message, n.message.startsWith("Database error") && n.message.contains("Access denied"));
        onEdt(() -> { n.dispose(); return null; });
        importDataBase w = importFrom("t1", "x");
        assertTrue(waitForWindow(NotificationFrame.class).message.contains("Access denied"));
        // An empty table list shows that the table query failed as well.
        assertEquals(0, w.tableList.getItemCount());
        assertEquals(1, podCore.pData.dC.length);
        assertEquals(1, podCore.pData.dPaneA.size());
    }
}
