import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/** Dateiauswahl und Textdateien */
public class IO {

  /** Dateiauswahl-Dialog */
  static JFileChooser chooser = new JFileChooser();

  /** zuletzt gewaehlter Pfad, null nach Abbruch */
  static String path;

  /** setzt das Verzeichnis der Dateiauswahl
   * @param dir Verzeichnis
   */
  static void setCurrentDirectory(String dir) {
    chooser.setCurrentDirectory(new File(dir));
  }

  /** zeigt nur Dateien mit dieser Endung (und Verzeichnisse)
   * @param extension Dateiendung
   */
  static void setFileFilter(String extension) {
    chooser.setFileFilter(new FileNameExtensionFilter("*."+extension, extension));
  }

  /** zeigt die Dateiauswahl und merkt sich den Pfad
   * @param parent Bezugskomponente
   */
  static void openDialog(Component parent) {
    path = chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION
      ? chooser.getSelectedFile().getPath() : null;
  }

  /** gewaehlter Pfad
   * @return Pfad oder null
   */
  static String getPath() {
    return path;
  }

  /** liest eine Textdatei
   * @param path Pfad
   * @return Text der Datei
   */
  static String getTextFromFile(String path) {
    try {return Files.readString(Paths.get(path), StandardCharsets.ISO_8859_1);}
    catch (IOException e) {throw new UncheckedIOException(e);}
  }

  /** schreibt eine Textdatei
   * @param path Pfad
   * @param text Text
   */
  static void putTextToFile(String path, String text) {
    try {Files.writeString(Paths.get(path), text, StandardCharsets.ISO_8859_1);}
    catch (IOException e) {throw new UncheckedIOException(e);}
  }

}
