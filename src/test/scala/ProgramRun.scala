import java.io.{ByteArrayOutputStream, PrintStream}
import java.nio.file.{Files, Paths}

/** Writes a program's input at the path it names and captures what the program prints. */
object ProgramRun {

  def write(path: String, lines: Seq[String], charset: String = "UTF-8"): Unit = {
    val file = Paths.get(path)
    Files.createDirectories(file.getParent)
    Files.write(file, lines.mkString("", "\n", "\n").getBytes(charset))
  }

  /** Sends what body prints, and what threads it starts print, to out. */
  def printTo(out: ByteArrayOutputStream)(body: => Unit): Unit =
    Console.withOut(new PrintStream(out, true, "UTF-8"))(body)

  def output(body: => Unit): String = {
    val out = new ByteArrayOutputStream
    printTo(out)(body)
    out.toString("UTF-8")
  }

  def lines(body: => Unit): Seq[String] = output(body).split("\n").toSeq
}
