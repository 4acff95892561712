/** kleine Hilfsfunktionen */
public class MicroTools {

  /** Bitdarstellung eines Wortes, hoechstes Bit zuerst
   * @param word Wort
   * @return 64 Zeichen 0/1
   */
  static String toBits(long word) {
    String s = Long.toBinaryString(word);
    return "0".repeat(64-s.length())+s;
  }

}
