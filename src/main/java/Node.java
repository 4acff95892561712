import java.awt.Color;

/** Netzknoten, zugleich Knotenliste mit Kopfelement */
public class Node {

  /** Zeichenradius in Pixeln */
  static int radius = 15;

  /** Knotenname */
  String name;

  /** Knotenfarbe */
  Color color = Color.WHITE;

  /** Position */
  int x, y;

  /** Kopfelement der Kantenliste */
  Edge S = new Edge(null);

  /** Folgeknoten */
  Node next;

  /** Konstruktor
   * @param name Knotenname (null beim Kopfelement)
   */
  Node(String name) {
    this.name = name;
  }

  /** Folgeknoten
   * @return Folgeknoten oder null
   */
  Node next() {
    return next;
  }

  /** Anzahl der Knoten nach diesem
   * @return Knotenanzahl
   */
  int cardinal() {
    int c = 0;
    for (Node n = next; n != null; n = n.next) c++;
    return c;
  }

  /** Anzahl der Kanten des Netzes, jede einmal gezaehlt
   * @return Kantenanzahl
   */
  int countEdges() {
    int c = 0;
    for (Node n = next; n != null; n = n.next)
      for (Edge e = n.S; (e = e.next()) != null;) c++;
    return c/2;
  }

  /** sucht einen Knoten, fehlt er, wird er ohne Kanten angehaengt
   * @param name Knotenname
   * @return gefundener oder neuer Knoten
   */
  Node find(String name) {
    Node n = this;
    while (n.next != null) {
      n = n.next;
      if (n.name.equals(name)) return n;
    }
    return n.next = new Node(name);
  }

  /** Vorgaenger eines Knotens
   * @param n Knoten der Liste
   * @return Knoten vor n
   */
  Node find(Node n) {
    Node c = this;
    while (c.next != n) c = c.next;
    return c;
  }

  /** haengt den Folgeknoten aus
   * @return ausgehaengter Knoten
   */
  Node out() {
    Node o = next;
    next = o.next;
    o.next = null;
    return o;
  }

  /** haengt einen Knoten ans Listenende
   * @param n Knoten
   */
  void add(Node n) {
    Node c = this;
    while (c.next != null) c = c.next;
    c.next = n;
  }

  /** Knoten ohne Kanten?
   * @return Wahrheitswert
   */
  boolean empty() {
    return S.next() == null;
  }

  /** verbindet diesen Knoten und m in beide Richtungen, jede einmal
   * @param m Bezugsknoten
   */
  void genEdges(Node m) {
    S.add(m);
    m.S.add(this);
  }

}
