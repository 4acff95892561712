import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

/** Netzbild: Knoten als Kreise, Kanten als Linien; Knoten lassen sich verschieben */
public class TCMmapPanel extends JPanel implements MouseListener {

  /** Grafik-Fenster-Größe */
  static int dim;

  /** Offscreen Image Object */
  Image image;

  /** Graphics Context von Offscreen Image */
  Graphics graphics;

  /** zuletzt gedrückter Knoten */
  Node pressed;

  /** Standardkonstruktor von TCMmapPanel */
  public TCMmapPanel() {
    setDim();
  }

  /** Geometrie-Definition
   * @param d Geometrie
   */
  public static void setScale(int d) {
    dim = d;
  }

  /** Komponenten-Dimensionen */
  public void setDim() {
    setPreferredSize(new Dimension(dim,dim));
  }

  /** Neu-Modellierung Netzbild */
  public void createImage() {
    image = super.createImage(dim,dim);
    graphics = image.getGraphics();
  }

  /** Bildkoordinate einer Knotenkoordinate
   * @param v Knotenkoordinate
   * @return Bildkoordinate
   */
  int scale(int v) {
    return v*dim/Pattern.size;
  }

  /** Neu-Zeichnen Netzbild */
  public void redraw() {
    int r = Node.radius;
    graphics.setColor(Color.LIGHT_GRAY);
    graphics.fillRect(0,0,dim,dim);
    graphics.setColor(Color.BLACK);
    for (Node n = Pattern.list; (n = n.next()) != null;)
      for (Edge e = n.S; (e = e.next()) != null;)
        graphics.drawLine(scale(n.x),scale(n.y),scale(e.n.x),scale(e.n.y));
    for (Node n = Pattern.list; (n = n.next()) != null;) {
      graphics.setColor(n.color);
      graphics.fillOval(scale(n.x)-r,scale(n.y)-r,2*r,2*r);
      graphics.setColor(Color.BLACK);
      graphics.drawOval(scale(n.x)-r,scale(n.y)-r,2*r,2*r);
      graphics.drawString(n.name,scale(n.x)-graphics.getFontMetrics().stringWidth(n.name)/2,scale(n.y)+4);
    }
    repaint();
  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    g.drawImage(image,0,0,this);
  }

  public void mouseClicked (MouseEvent e) {}

  public void mouseEntered (MouseEvent e) {}

  public void mouseExited  (MouseEvent e) {}

  /** merkt sich den Knoten unter der Maus
   * @param e MausEvent
   */
  public void mousePressed (MouseEvent e) {
    pressed = null;
    for (Node n = Pattern.list; (n = n.next()) != null;)
      if (Math.hypot(e.getX()-scale(n.x),e.getY()-scale(n.y)) <= Node.radius) pressed = n;
  }

  /** versetzt den gedrückten Knoten an die Mausposition
   * @param e MausEvent
   */
  public void mouseReleased(MouseEvent e) {
    if (pressed == null) return;
    pressed.x = e.getX()*Pattern.size/dim;
    pressed.y = e.getY()*Pattern.size/dim;
    pressed = null;
    redraw();
  }

}
