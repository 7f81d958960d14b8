/*
 * Drives each Spark job through its main with small inputs written at the fixed paths the jobs
 * read, then checks the printed rows. Batch jobs are checked by exact lines, sets of lines or
 * substrings of the table output. The streaming test feeds a local socket from a second thread and
 * polls the captured output.
 */
import java.io.PrintWriter
import java.net.ServerSocket
import org.apache.commons.io.FileUtils
import org.apache.spark.sql.SparkSession
import org.junit.Assert._
import org.junit.{Test => JTest}

/** Each job through its own main, master "yarn" reaching the stand-in; the session is shared. */
class SparkJobsTest {

  /**
   * Only TMIN rows should count: EZE00100082's lowest value, -300, is a TMAX, so its expected
   * minimum is -135.
   */
  val temperatures = Seq(
    "ITE00100554,18000101,TMIN,-148,,,E,", "ITE00100554,18000101,TMAX,-75,,,E,",
    "ITE00100554,18000102,TMIN,-200,,,E,", "EZE00100082,18000101,TMIN,-135,,,E,",
    "EZE00100082,18000102,TMIN,-90,,,E,", "EZE00100082,18000102,TMAX,-300,,,E,")

  /**
   * Ages 33 hold 385, 2 and 100, so the average is 487 / 3 = 162.33 rounded, or 162.333… unrounded
   * in the RDD version.
   */
  val friends = Seq("0,Will,33,385", "1,Jean,33,2", "2,Hugh,55,221", "3,Deanna,40,465",
    "4,Quark,40,100", "5,Weyoun,33,100")

  /**
   * The third column is the rating: two 1s, one 2, two 3s and one 4.
   */
  val ratings = Seq("196\t242\t3\t881250949", "186\t302\t3\t891717742", "22\t377\t1\t878887116",
    "244\t51\t2\t880606923", "166\t346\t1\t886397596", "298\t474\t4\t884182806")

  @JTest def minTempTakesTheLowestTminOfEachStation(): Unit = {
    ProgramRun.write("/user/exampleuser/data/1800.csv", temperatures)
    assertEquals(Seq("[ITE00100554,-200.0]", "[EZE00100082,-135.0]"),
      ProgramRun.lines(MinTemp.main(Array())))
  }

  @JTest def minTempRddTakesTheLowestTminOfEachStation(): Unit = {
    ProgramRun.write("/user/sampleuser/data/1800.csv", temperatures)
    val out = ProgramRun.lines(MinTempRdd.main(Array()))
    val mins = Set("(ITE00100554,-200)", "(EZE00100082,-135)")
    assertEquals(mins, out.takeRight(2).toSet)
    // The two minima are expected both as the last two lines and as the two lines before them, in
    // either order.
    assertEquals(mins, out.takeRight(4).take(2).toSet)
  }

  @JTest def averageFriendByAgeRoundsAndOrdersByAge(): Unit = {
    ProgramRun.write("/user/exampleuser/data/fakefriends.csv", friends)
    val out = ProgramRun.output(AverageFriendByAge.main(Array()))
    assertTrue(out, out.contains("| 33|     162.33|\n| 40|      282.5|\n| 55|      221.0|\n"))
  }

  @JTest def avgFriendsByAgeRddKeepsTheFraction(): Unit = {
    ProgramRun.write("/user/exampleuser/data/fakefriends.csv", friends)
    assertEquals(Set("(33,162.33333333333334)", "(40,282.5)", "(55,221.0)"),
      ProgramRun.lines(AvgFriendsByAgeRdd.main(Array())).toSet)
  }

  @JTest def ratingCountCountsEachRating(): Unit = {
    ProgramRun.write("/user/sampleuser/movielens/u.data", ratings)
    val out = ProgramRun.output(RatingCount.main(Array()))
    for (row <- Seq("|      1|    2|", "|      2|    1|", "|      3|    2|", "|      4|    1|"))
      assertTrue(out, out.contains(row))
  }

  @JTest def ratingCountRddCountsEachRating(): Unit = {
    ProgramRun.write("/user/sampleuser/movielens/u.data", ratings)
    assertEquals(Set("(1,2)", "(2,1)", "(3,2)", "(4,1)"),
      ProgramRun.lines(RatingCountRdd.main(Array())).toSet)
  }

  /**
   * Movie 2's users alternate ratings of 5 and 4, averaging 4.5; movie 3 has exactly 100 ratings
   * and must be left out.
   */
  @JTest def popularMovieKeepsMoviesWithMoreThan100Ratings(): Unit = {
    def rated(movie: Int, count: Int, rating: Int => Int) =
      (1 to count).map(user => s"$user\t$movie\t${rating(user)}\t881250949")
    ProgramRun.write("/user/sampleuser/movielens/u.data",
      rated(1, 101, _ => 4) ++ rated(2, 120, user => 4 + user % 2) ++ rated(3, 100, _ => 5))
    ProgramRun.write("/home/sampleuser/Data/ml-100k/u.item",
      Seq("1|First (1995)|", "2|Second (1996)|", "3|Third (1997)|"), "ISO-8859-1")
    assertEquals(Seq("[2,4.5,120,Second (1996)]", "[1,4.0,101,First (1995)]"),
      ProgramRun.lines(PopularMovie.main(Array())))
  }

  /**
   * Hero 1 heads two lines, giving 3 + 2 = 5 connections, so counts must be summed across lines
   * rather than taken from one.
   */
  @JTest def popularSuperHeroCountsConnectionsOverAllLines(): Unit = {
    ProgramRun.write("/user/sampleuser/data/MarvelGraph.txt",
      Seq("1 2 3 4", "2 1 3", "1 5 6", "3 1"))
    ProgramRun.write("/home/sampleuser/Data/MarvelNames.txt",
      Seq("1 \"CAPTAIN A\"", "2 \"B\"", "3 \"C\""))
    val out = ProgramRun.output(PopularSuperHero.main(Array()))
    assertTrue(out, out.contains("|1  |5          |CAPTAIN A|\n|2  |2          |B        |\n" +
      "|3  |1          |C        |\n"))
  }

  @JTest def wordCountStreamKeepsRunningCounts(): Unit = {
    // Clears checkpoint state a previous run left, which would otherwise carry old counts into the
    // running totals.
    FileUtils.deleteDirectory(new java.io.File("chk-pt-dir"))
    val server = new ServerSocket(9999)
    try {
      val out = new java.io.ByteArrayOutputStream
      var job: Thread = null
      // The job thread is created inside printTo, so it inherits the redirected Console and its
      // output lands in out.
      ProgramRun.printTo(out) {
        job = new Thread(() => WordCountStream.main(Array()))
        job.start()
      }
      val client = new PrintWriter(server.accept().getOutputStream, true)
      // Polls every 200 ms for up to a minute, then asserts each row so a timeout reports the
      // output seen.
      def waitFor(rows: String*): Unit = {
        val deadline = System.currentTimeMillis + 60000
        while (!rows.forall(out.toString("UTF-8").contains) && System.currentTimeMillis < deadline)
          Thread.sleep(200)
        rows.foreach(row => assertTrue(out.toString("UTF-8"), out.toString("UTF-8").contains(row)))
      }
      client.println("a b a")
      waitFor("|    a|    2|", "|    b|    1|")
      client.println("b c")
      // A count of 2 for b across two lines shows state is kept between batches, not reset.
      waitFor("|    b|    2|", "|    c|    1|")
      // Stopping the streaming queries lets main return, so the thread can be joined.
      SparkSession.active.streams.active.foreach(_.stop())
      job.join(60000)
      assertFalse(job.isAlive)
    } finally server.close()
  }
}
