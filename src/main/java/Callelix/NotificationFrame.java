/*
 * Turns an error code into a readable message, prints it to standard output and shows it in a
 * small, non-editable, word-wrapping window that is disposed of when closed.
 */
package Callelix;

import javax.swing.JFrame;
import javax.swing.JTextArea;

/**
 * A small window that explains an error. The code starts with its kind ("memory", "ioe_",
 * "fnf_", "cnf_", "sql_", "ioe") and goes on with the message of the exception.
 */
public class NotificationFrame extends JFrame {
    String message;

    public NotificationFrame() {
        this("");
    }

    public NotificationFrame(String code) {
        super("Callelix - notification");
        // The tests run in order, and any code starting with "ioe" keeps the text after "ioe_" or
        // after "ioe": "ioe_disk full" shows "disk full", while a bare "ioe" shows no detail.
        // Codes of no known kind are shown as they are.
        if (code.equals(""))
            message = "An unexpected error occurred.";
        else if (code.equals("memory"))
            message = "Out of memory. Start the program with more memory (java -Xmx...) or load less data.";
        else if (code.startsWith("ioe"))
            message = "Could not read or write a file:\n" + code.substring(code.startsWith("ioe_") ? 4 : 3);
        else if (code.startsWith("fnf_"))
            message = "File not found:\n" + code.substring(4);
        else if (code.startsWith("cnf_"))
            message = "The file is not of a known kind:\n" + code.substring(4);
        else if (code.startsWith("sql_"))
            message = "Database error:\n" + code.substring(4);
        else
            message = code;
        System.out.println("Notification: " + message);
        JTextArea text = new JTextArea(message);
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        add(text);
        setSize(400, 150);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
