/*
 * Shows genomic elements in a sortable, filterable Swing table and passes selections to other
 * views. Each row holds a name, chromosome, start, end, strand (1 or -1) and description. The
 * loaders setElements, setGenes and setTable replace the model's data array and announce the
 * change, and the getters read it back. Selecting rows turns them into chromosome_from_to strings,
 * ordered by strand, for podCore.cPane and podCore.gPane. Clicking the scroll pane moves it into a
 * separate window, and closing that window puts it into podCore.geneInPanel.
 */
package Callelix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.util.regex.PatternSyntaxException;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

public class tePanel extends JPanel implements Serializable  {
    JTable table;
    /**
     * tm1 backs the shown table; tm2 only holds the lookup arrays read from podCore.pData in
     * setGenes.
     */
    TableModel2 tm1 = new TableModel2();
    TableModel2 tm2 = new TableModel2(); 
    JScrollPane scrollPane;
    
    public tePanel(){               
               
        // A single row of empty strings fills the table until a loader runs; its strand cell is
        // "", so selecting it yields a null position.
        tm1.data = new Object[][] {{"", "", "", "", "", ""}};
        tm1.columnNames = new String[] {
                "Systematic name", "Chromosome", "Sequence start","Sequence end", "Strand", "Description"
            };
        table = new JTable(tm1);

        table.setGridColor(Color.LIGHT_GRAY);
        // Sorting and the preset widths are applied only when podCore.vmVersion() reports at least
        // 1.6; the width loop expects the six columns set above.
        if (podCore.vmVersion()>=1.6 ){
            table.setAutoCreateRowSorter(true);
            for (int i = 0; i < 6; i++) {
                TableColumn column = table.getColumnModel().getColumn(i);
                if (i == 5) {
                    column.setPreferredWidth(200); //description column is wider
                } else {
                    column.setPreferredWidth(10);
                }
            }
        }
        System.out.println("Initiating selection...");
        
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){

            public void valueChanged(ListSelectionEvent lse) {
                int [] selection = table.getSelectedRows();
                for (int i=0; i<selection.length; i++){
                    // Selected view indexes are turned into model indexes, since sorting or
                    // filtering reorders the view while data is indexed by model row.
                    selection[i] = table.convertRowIndexToModel(selection[i]);
                }
                String[] gArray  = new String [selection.length];                
                for (int i=0; i<selection.length; i++){
                    if (tm1.data[selection[i]][0] != null) {
                        // Strand is compared with Integer 1 and -1, so only integer cells match. A
                        // forward row gives chromosome_start_end and a reverse row
                        // chromosome_end_start, e.g. chrI, 100, 200, -1 gives chrI_200_100. Any
                        // other strand leaves a null entry.
                        if (tm1.data[selection[i]][4].equals(1)) {
                            gArray[i] = tm1.data[selection[i]][1].toString() + "_" + tm1.data[selection[i]][2] + "_" + tm1.data[selection[i]][3];
                        }
                        if (tm1.data[selection[i]][4].equals(-1)) {
                            gArray[i] = tm1.data[selection[i]][1].toString() + "_" + tm1.data[selection[i]][3] + "_" + tm1.data[selection[i]][2];
                        }
                    }
                } 
                podCore.cPane.visualize(gArray);
                podCore.gPane.visualize(gArray);
                // Both counts come from the view, so rows hidden by a filter are not counted.
                podCore.progLabel.setText(table.getRowCount() + " elements, " + table.getSelectedRowCount() + " selected.");
            }
        });
         
        new ExcelAdapter(table);
        scrollPane = new JScrollPane(table);
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        add(scrollPane);
        // A Swing component has only one parent, so adding the scroll pane to the new 1000 by 1000
        // frame takes it out of this panel.
        scrollPane.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {                
               JFrame tableF = new JFrame();
               tableF.add(scrollPane);
               podCore.geneInPanel.removeAll();
               tableF.setSize(new Dimension(1000,1000));
               tableF.setVisible(true);
               podCore.geneShow(false);
               tableF.addWindowListener(new WindowAdapter() {
                  @Override
                  public void windowClosing(WindowEvent e) {
                      System.out.println("closed spreadsheet "+podCore.dSPane.getWidth()+" "+ podCore.genePanel.getWidth());
                      // Closing the frame puts the scroll pane into podCore.geneInPanel rather
                      // than back into this panel, sized 240 wider than podCore.dSPane and 200
                      // high.
                      podCore.geneShow(true);
                      podCore.geneInPanel.add(scrollPane);    
                      scrollPane.setSize(podCore.dSPane.getWidth()+240, 200);
                      e.getWindow().dispose();
                      System.out.println("closed spreadsheet "+podCore.dSPane.getWidth()+" "+ podCore.genePanel.getWidth()+" "+scrollPane.getWidth());

                  }
                });
            }
          });
    }
    
    public void reset(){
        // Column names stay, and the model is left with zero rows; removeAll only clears child
        // components of the table, such as an open editor.
        table.removeAll();
        tm1.data = new Object[0][];
        tm1.fireTableDataChanged();
    }
    
    void filterTable(Object filter, int column) {
        RowFilter<TableModel2, Object> rf = null;
        //If current expression doesn't parse, don't update.
        try {
            // regexFilter matches by find, so a pattern matches any part of the cell: chrI also
            // keeps chrII rows. A pattern that does not compile returns early and keeps the
            // current filter.
            rf = RowFilter.regexFilter(filter.toString(), column );
        } catch (PatternSyntaxException e) {
            return;
        }
        // The filter takes effect only when podCore.vmVersion() is above 15. Each call installs a
        // new sorter, which drops any earlier sort order.
        if (podCore.vmVersion()>15 ){
            TableRowSorter sorter = new TableRowSorter<TableModel2>(tm1);
            sorter.setRowFilter(rf);
            table.setRowSorter(sorter);
        }
    }
    
    public String[] getPoss(){
        // Walks every model row, filtered or not, so the result lines up with getGenes by index.
        int tmp = tm1.getRowCount();
        String[] gArray = new String[tmp];
        for (int i=0; i<tmp; i++){
            if(tm1.data[i][0]!=null){
                if(tm1.data[i][4].equals(1)){
                    // Coordinates pass through parseInt, so "0100" becomes 100 and a non-numeric
                    // cell throws NumberFormatException. Rows with a null name, or a strand other
                    // than 1 or -1, leave null.
                    gArray[i] = tm1.data[i][1].toString() + "_" + Integer.parseInt(tm1.data[i][2].toString()) + "_" + Integer.parseInt(tm1.data[i][3].toString());
                }
                if(tm1.data[i][4].equals(-1)){
                    gArray[i] = tm1.data[i][1].toString() + "_" + Integer.parseInt(tm1.data[i][3].toString()) + "_" + Integer.parseInt(tm1.data[i][2].toString());
                }
            }
        }
        return gArray;
    }
    
    public String[] getSelGenes(){        
        int [] selection = table.getSelectedRows();
        for (int i=0; i<selection.length; i++){
            selection[i] = table.convertRowIndexToModel(selection[i]);
        }
               
        String[] gArray  = new String [selection.length];
        
        for (int i=0; i<selection.length; i++){
            // The result follows selection order and holds the name column of each selected row;
            // a row without a name (one the annotation lacks) leaves a null entry.
            if (tm1.data[selection[i]][0] != null)
                gArray[i] = tm1.data[selection[i]][0].toString();
        }        
        
        return gArray;
    }
    
    public String[] getGenes(){
        // Every model row gives one entry in model order, whatever the view's filter or sort.
        String[] tmp = new String[tm1.getRowCount()];
        for (int i=0; i<tm1.getRowCount(); i++){
            if(tm1.data[i][0]!=null){
                tmp[i] = tm1.data[i][0].toString();
            }
        }        
        return tmp;
    }
    
    public void setElements(String[] tmp){
        // Six cells a row, or as many as the columns shown where an annotation has more.
        Object[][] tmpO = new Object[tmp.length][Math.max(6, tm1.getColumnCount())];
        for (int i=0; i<tmp.length; i++){
            if(tmp[i].contains("_")){
                // An input such as chrI_200_100 gives chromosome chrI, start 100, end 200 and
                // strand -1; equal coordinates also give -1. Parts after the third are ignored,
                // and fewer than three throw. A string without an underscore leaves an all-null
                // row that the getters skip.
                String[] temp = tmp[i].split("_");
                int[] tempI = new int[2];
                tempI[0] = Integer.parseInt(temp[1]);
                tempI[1] = Integer.parseInt(temp[2]);
                tmpO[i][2] = Math.min(tempI[0], tempI[1]);
                tmpO[i][3] = Math.max(tempI[0], tempI[1]);
                if (tempI[0]<tempI[1]){
                    tmpO[i][4] = 1;
                }
                else{
                    tmpO[i][4] = -1;
                }
                tmpO[i][1] = temp[0];            
                // The whole input string becomes the name, so getSelGenes returns it unchanged.
                tmpO[i][0] = tmp[i];
                tmpO[i][5] = "";
            }
        }
        tm1.data = tmpO;
        tm1.fireTableDataChanged();
    }
    
    public void setTable(Object[][] data, String[] colNames){
        System.out.println("New table, n="+colNames.length);
        // The array is kept, not copied, so cell edits through setValueAt write into the caller's
        // array.
        tm1.data = data;
        tm1.columnNames = colNames;
        // View columns are added or taken away until there is one for each name; each is headed by its name.
        while(table.getColumnCount()<colNames.length){
            // Each new view column points at the next model index.
            table.addColumn(new TableColumn(table.getColumnCount()));
            System.out.println("Adding col "+(table.getColumnCount()));
        }
        // Walking backwards lets columns be removed without shifting the ones not yet visited.
        for (int i=table.getColumnCount()-1; i>=0; i--){
            if (table.getColumnModel().getColumn(i).getModelIndex()>=colNames.length)
                table.removeColumn(table.getColumnModel().getColumn(i));
            else
                table.getColumnModel().getColumn(i).setHeaderValue(colNames[table.getColumnModel().getColumn(i).getModelIndex()]);
        }
       
        // Only a data change is announced, so the view columns set up above are kept.
        tm1.fireTableDataChanged();        
        table.getTableHeader().repaint();
    }
    
    public void setGenes(String[] tmp){
        // tm2 only supplies row counts and access over podCore.pData's lookup arrays; its rows
        // must have at least as many columns as tm1.
        tm2.data = podCore.pData.dataAv;
        tm2.columnNames = podCore.pData.columnNamesAv;
        int i = tm1.getColumnCount();
        int j = tmp.length;
        // The result has one slot per requested name, and one more for each further row of a name,
        // and as many columns as the current model. Slots that are not filled stay null.
        Object[][] tmpO = new Object[j][i];
        int l = 0;
        int o = 0;
        System.out.println("setGenes1");
        String notFound = "";
        for (int n=0; n<tmp.length; n++){
            o=0;
            if(l<tmpO.length){                
                for (int k=0; k<tm2.getRowCount(); k++){
                    // Names match by exact string equality on column 0.
                    if((tm2.data[k][0].toString()==null ? tmp[n].toString()==null : tm2.data[k][0].toString().equals(tmp[n].toString()))){
                        // o marks that the current name has already filled a row. Each further
                        // match of that name grows the array by one row, so later names still find
                        // free slots. Example: names A (two rows) and B (one row) start with two
                        // slots and end with three rows, all filled.
                        if (o==1) {
                            tmpO = java.util.Arrays.copyOf(tmpO, tmpO.length+1);
                            tmpO[tmpO.length-1] = new Object[i];
                        }
                        for (int m=0; m<i; m++){                        
                            tmpO[l][m] = tm2.data[k][m];
                            o=1;
                        }
                        l++;
                    }
                }
            }
            // A name with no match is added to the missing list, followed by a space.
            if (o==0){
                notFound = notFound + tmp[n] + " ";
            }
        }
        // The count of missing elements is the number of unfilled slots.
        if (l<tmpO.length) {
            podCore.progLabel.setText("Missing mapping information for " + (tmpO.length-l)+ " element(s): " + notFound);
        }
        else{
            podCore.progLabel.setText("Mapping information for all element(s) ");  
        }
        System.out.println("setGe");
        // Filled rows are packed from the top, and unfilled slots remain as trailing rows of null
        // cells, which the getters skip.
        tm1.data = tmpO;
        tm1.fireTableDataChanged();        
    }
    
    
    public int getAllRowCount(){
        // Counts view rows, so rows hidden by a filter are left out.
        return table.getRowCount();
    }
    
    public int getSelRowCount(){
        return table.getSelectedRowCount();
    }
    
    /**
     * Keeps column names and rows in public arrays that the outer class replaces directly. After
     * such a replacement a fire method must be called for the table to update.
     */
    class TableModel2 extends AbstractTableModel
    {
    public String[] columnNames = new String[0];
    public Object[][] data = new Object[0][];

    public TableModel2() {
        
    }

    public int getColumnCount()
    {
      // Column count follows the name list, and row count follows the data array's length.
      return columnNames.length;
    }

    public int getRowCount()
    {
      return data.length;
    }

    public String getColumnName(int col)
    {
      return columnNames[col];
    }

    public Object getValueAt(int row, int col)
    {
      return data[row][col];
    }

    /*
     * The first two columns (name and chromosome) are read-only.
     */
    public boolean isCellEditable(int row, int col)
    {
      //Note that the data/cell address is constant,
      //no matter where the cell appears onscreen.
      if (col < 2) {
        return false;
      }
      return true;
    }

    public void setValueAt(Object value, int row, int col)
    {
      // The write goes straight into data, so it reaches whichever array was last assigned to it.
      data[row][col] = value;
      fireTableCellUpdated(row, col);    
    }
}
}
