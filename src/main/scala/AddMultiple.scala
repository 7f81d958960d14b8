/*
 * Sums a function over an integer range and reads a pipe-separated id-to-name file into a mutable
 * map, which main prints along with a sample sum.
 */
import scala.io.Source
import java.nio.charset.CodingErrorAction
import scala.io.Codec

object AddMultiple {

  def applyAdd(func: Int => Int, a: Int, b:Int) : Int  = {
    var total = 0
    // The range is inclusive, so main's identity call sums 1 to 10 as 55; if a is greater than b,
    // 0 is returned.
    for (i <- a to b){total += func(i)}
    return total
  }

 // Load a map of movie ids to movie names
  def loadMovieName() : scala.collection.mutable.Map[Int, String] = {

    implicit val codec = Codec("ISO-8859-1")
    // Bad bytes become replacement characters instead of failing the read.
    codec.onMalformedInput(CodingErrorAction.REPLACE)
    codec.onUnmappableCharacter(CodingErrorAction.REPLACE)

    // Create a Map of Ints to Strings, and read in u.item

    var movie = Source.fromFile("/Users/exampleuser/spark/Data/ml-100k/u.item")
    var movieNameMap : scala.collection.mutable.Map[Int, String] = scala.collection.mutable.Map()
    for (line <- movie.getLines){
      val elems = line.split('|')
      movieNameMap += (elems(0).toInt -> elems(1))
    }
    movie.close()
    return movieNameMap
  }

  def main(args: Array[String]){
    val result = applyAdd(a=>a, 1,10)
    println(result)
    var l = List[Int]()
    
    l = 4::l
    println(l)
    var names = loadMovieName()
    println(names)
    
    
  }

}
