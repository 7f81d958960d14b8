/*
 * Runs two small programs' main methods and checks their captured lines; AddMultiple's third line
 * is a map of ids to names read from an ISO-8859-1 file, and applyAdd is also called on its own.
 */
import org.junit.Assert._
import org.junit.{Test => JTest}

class SmallProgramsTest {

  @JTest def testPrintsTheValueThenUnit(): Unit =
    assertEquals(Seq("3", "()"), ProgramRun.lines(Test.main(Array())))

  @JTest def addMultipleSumsAndLoadsMovieNames(): Unit = {
    // Id 1 appears twice, so only "Toy Story 2" passing and "(1995)" failing shows the later line
    // wins; writing in ISO-8859-1 checks that "Café" is decoded.
    ProgramRun.write("/Users/exampleuser/spark/Data/ml-100k/u.item",
      Seq("1|Toy Story (1995)|01-Jan-1995", "2|Café Society (1994)|01-Jan-1994", "1|Toy Story 2 (1999)|"),
      "ISO-8859-1")
    val out = ProgramRun.lines(AddMultiple.main(Array()))
    assertEquals(Seq("55", "List(4)"), out.take(2))
    assertTrue(out(2), out(2).contains("1 -> Toy Story 2 (1999)"))
    assertTrue(out(2), out(2).contains("2 -> Café Society (1994)"))
    assertFalse(out(2), out(2).contains("(1995)"))
  }

  @JTest def applyAddOverAnEmptyRangeIsZero(): Unit =
    assertEquals(0, AddMultiple.applyAdd(a => a, 5, 1))
}
