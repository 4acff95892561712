/*
 * Shows an n-by-n grid of Pattern objects as coloured cells beside a column of colour-reference
 * fields, and opens a details dialog for a clicked cell. Cells are painted into an offscreen image
 * by redraw and copied to the screen by paintComponent. So createImage must have run before
 * redraw, and initialize must have supplied world and n. dim comes from the static setScale and is
 * read by the constructor and by setDim, so it must be set before either runs.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class TCMworldPanel extends JPanel implements MouseListener {

  /** Grafik-Fenster-Größe */
  static int dim;

  /** Element-Breite des Fensters */
  int elementWidth;

  /** Elemente pro Zeile entlang Fensterseiten */
  int n;

  /** Weltmodell */
  Pattern[][] world;

  /** Offscreen Image Object */
  Image image;

  /** Graphics Context von Offscreen Image */
  Graphics graphics;

  /** Farb-Referenz-Anzeige */
  Box colors = new Box(BoxLayout.Y_AXIS);

  /** Zahlen-Bezeichnungen für Farb-Referenz-Anzeige */
  JTextField[] colorField = new JTextField[Pattern.colorWorld.length];

  /** Zahlenformat für die Farb-Referenz-Anzeige */
  DecimalFormat nf = new DecimalFormat("+0.0;-0.0",new DecimalFormatSymbols(Locale.US));

  /** Standardkonstruktor von TCMworldPanel */
  public TCMworldPanel() {
    // Filled from the last index down, so the highest-indexed colour sits at the top of the
    // vertical box.
    for (int i=colorField.length-1;0<=i;i--) {
      colorField[i] = new JTextField();
      colorField[i].setBackground(Pattern.colorWorld[i]);
      colorField[i].setHorizontalAlignment(JTextField.CENTER);
      colorField[i].setFont(new Font("Monospaced",Font.PLAIN,12));
      colorField[i].setEditable(false);
      colors.add(colorField[i]);
    }
    // Indices 0, 1 and 9 are used directly, here and in redraw, so colorWorld needs at least ten
    // entries.
    colorField[0].setForeground(Color.WHITE);
    colorField[1].setForeground(Color.WHITE);
    colorField[9].setForeground(Color.WHITE);
    colors.setPreferredSize(new Dimension(100,dim));
    colors.setMinimumSize(new Dimension(100,dim));
    setDim();
  }

  /** Initialisierung
   * @param n Elemente pro Zeile entlang Fensterseiten
   * @param world Weltmodell
   */
  void initialize(int n, Pattern[][] world) {
    this.n = n;
    this.world = world;
    addMouseListener(this);
  }

  /** zusätzliche Informationen zu Tochterstruktur eines Elements
   * @param s Weltmodell-Element
   * @return Struktur-Informationen
   */
  String info(Pattern s) {
    return "Identit\u00e4t = "+s.ident+
           "\nBewertung f= "+s.f;
  }

  /** liefert die physische Fenster-Position
   * @return physische Fenster-Position
   */
  public Point getAbsLocation() {
    // Adds the offset of each enclosing container; the top-level window's location is on screen,
    // so the sum is in screen coordinates, which is what the dialog placement needs.
    Point p = new Point(getLocation());
    Container c = this;
    while ((c=c.getParent())!=null) p.translate(c.getLocation().x, c.getLocation().y);
    return p;
  }

  /** im Fenster wird auf ein Feld geklickt -> Informationsfenster
   * @param e MausEvent
   */
  public void mouseClicked(MouseEvent e) {
    JDialog dialog;
    JTextArea t;
    JPanel   p;
    int x,y; Pattern s;
    dialog = new JDialog(ThreeColourMaps.frame,"Kurzinfo");
    t = new JTextArea();
    p = new JPanel();
    p.setSize(50,50);
    t.setFont(new Font("Monospaced",Font.PLAIN,12));
    x = e.getX();
    y = e.getY();
    // The pixel position divided by the cell width gives the cell: with elementWidth 16, a click
    // at (40, 70) is cell (2, 4).
    x/= elementWidth;
    y/= elementWidth;
    // The strip left unused by setDim holds no cell.
    if (x>=n || y>=n) return;
    s = world[x][y];
    // The dialog opens at the right edge of the clicked cell, level with its top.
    dialog.setLocation((x+1)*elementWidth+getAbsLocation().x,y*elementWidth+getAbsLocation().y);
    dialog.getContentPane().add(t,BorderLayout.CENTER);
    dialog.getContentPane().add(p,BorderLayout.SOUTH   );
    // Packed here for the empty text and again at the end once every line is in.
    dialog.pack();
    p.setBackground(s.color());
    t.setText("Position: (" + x + ", " + y + ")");
    t.append ("\n" + info(s));
    /* Muster */
    String str = "\nMuster:";
    // Words are printed from the highest index down, each shown as bits by MicroTools.toBits.
    for (int j=s.pattern.length-1;0<=j;j--)
      str += " "+MicroTools.toBits(s.pattern[j]);
    t.append(str);
    /* Parameter */
    t.append("\nKnoten: "+Pattern.list.cardinal());
    t.append("\nKanten: "+Pattern.list.countEdges());
    // With fourColors set, nNodes is subtracted from the mask count before it is shown.
    t.append("\nKlauseln: "+(Pattern.fourColors?Pattern.mask.length-Pattern.nNodes:Pattern.mask.length));
    t.append("\nNicht erf\u00fcllte Klauseln:" + s.comment);

    // Runs after the text is complete and before the dialog becomes visible.
    s.coloringMap();
    dialog.pack();
    dialog.setVisible(true);
  }

  public void mouseEntered (MouseEvent e) {}

  public void mouseExited  (MouseEvent e) {}

  public void mousePressed (MouseEvent e) {}

  public void mouseReleased(MouseEvent e) {}

  /** Geometrie-Definition
   * 
   * @param d Geometrie
   */
  public static void setScale(int d) {
    dim = d;
  }

  /** Komponenten-Dimensionen
   */
  public void setDim() {
    // Integer division: dim 500 and Pattern.n 30 give 16, so the cells fill 480 pixels and leave a
    // 20-pixel strip; Pattern.n must not be zero.
    elementWidth=dim/Pattern.n;
    colors.setPreferredSize(new Dimension(100,dim));
    setPreferredSize(new Dimension(dim,dim));
  }

  /** Neu-Modellierung Weltbild */
  public void createImage() {
    // Component.createImage returns null while the panel is not displayable, so this has to run
    // after the window is shown.
    image = super.createImage(dim,dim);
    graphics = image.getGraphics();
  }

  /** Neu-Zeichnen Weltbild */
  public void redraw() {
    for (int i=0;i<n;i++)
      for (int j=0;j<n;j++) {
        // Each cell is a filled square elementWidth pixels wide, at column i and row j.
        graphics.setColor(world[i][j].color());
        graphics.fillRect(i*elementWidth,j*elementWidth, elementWidth, elementWidth);
      }
    colorField[1].setText(""+Pattern.a);
    // nf always writes a sign and one decimal with a dot, whatever the default locale: a=-3 and
    // b=4 give "+0.5".
    colorField[5].setText(nf.format( (Pattern.a+Pattern.b)/2.0 ));
    colorField[9].setText(""+Pattern.b);
    repaint();
  }
  
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    g.drawImage(image,0,0,this);
  }

}
