import org.junit.Assert._
import org.junit.{Test => JTest}

class DegreeOfSeprationTest {

  /** 5306 -> 101 -> 203 -> 14, with 5306's line last so the first pass's take(10) never reads it. */
  @JTest def reportsTheTrueDegreeFromTheFirstScan(): Unit = {
    val filler = (1000 until 1030).map(id => s"$id ${id + 1}")
    ProgramRun.write("/user/exampleuser/data/MarvelGraph.txt",
      filler ++ Seq("101 203 1000", "203 14", "14 101", "5306 101"))
    val out = ProgramRun.lines(DegreeOfSepration.main(Array()))
    assertEquals("BFS scan No - 1", out.head)
    assertTrue(out.mkString("\n"), out.contains("Degree of seperation found 3"))
  }
}
