/** Kantenliste mit Kopfelement */
public class Edge {

  /** Nachbarknoten */
  Node n;

  /** Folgekante */
  Edge next;

  /** Konstruktor
   * @param n Nachbarknoten (null beim Kopfelement)
   */
  Edge(Node n) {
    this.n = n;
  }

  /** Folgekante
   * @return Folgekante oder null
   */
  Edge next() {
    return next;
  }

  /** haengt eine Kante zu n an, falls sie noch fehlt
   * @param n Nachbarknoten
   */
  void add(Node n) {
    Edge e = this;
    while (e.next != null) {
      if (e.next.n == n) return;
      e = e.next;
    }
    e.next = new Edge(n);
  }

}
