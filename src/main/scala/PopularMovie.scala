import org.apache.spark.sql._
import org.apache.spark.sql.functions._
import scala.io.{Codec, Source}
import java.nio.charset.CodingErrorAction

object PopularMovie{


  /** Load up a Map of movie IDs to movie names. */
  def loadMovieName():scala.collection.mutable.Map[Int, String] = {

    // Handle character encoding issues:
    implicit val codec = Codec("ISO-8859-1") // This is the current encoding of u.item, not UTF-8.
    // REPLACE turns bytes that are not valid in the charset into a replacement character instead
    // of failing the whole read.
    codec.onMalformedInput(CodingErrorAction.REPLACE)
    codec.onUnmappableCharacter(CodingErrorAction.REPLACE)

    // Create a Map of Ints to Strings, and populate it from u.item
    val movieName = Source.fromFile("/home/sampleuser/Data/ml-100k/u.item")
    var movieNameMap:scala.collection.mutable.Map[Int, String] = scala.collection.mutable.Map()

    for (line <- movieName.getLines){
      val elems = line.split('|')
      // The id must be an integer or toInt throws and the load stops; a repeated id overwrites the
      // earlier name.
      movieNameMap += (elems(0).toInt -> elems(1))
    }
    movieName.close()
    movieNameMap
  }

  def main(args: Array[String]): Unit ={

    val spark = SparkSession.builder().master("yarn").appName("PopularMovie").getOrCreate()

    // Broadcast the object of movie name map to the cluster

    val movieMap = spark.sparkContext.broadcast(loadMovieName())

    // LookUp function to return name based on movie_id
    def lookupName(movie_id:Int):Option[String]= movieMap.value.get(movie_id)

    // define an udf for lookup function
    val movieLookup= udf(lookupName _)
    val ratingsDf = spark.read
      .option("sep", "\t")
      .schema("user_id INT, movie_id INT, rating INT, ts INT")
      .csv("/user/sampleuser/movielens/u.data")

    val idRatingDf = ratingsDf.select("movie_id", "rating")

    // The count filter runs after grouping, so a movie with exactly 100 ratings is dropped.
    val popularMovieDf = idRatingDf
      .groupBy("movie_id")
      .agg(round(avg("rating"), 2).alias("avg_rating"), count("rating").alias("total_rating"))
      .where("total_rating > '100'")
      .orderBy(col("avg_rating").desc)

    // Movie name lookup and new column with movie_name

    val popMovieWithName=popularMovieDf.withColumn("movie_name",movieLookup(col("movie_id")))

    // Only the first 20 rows of the sorted result come back to the driver; ties in avg_rating have
    // no fixed order, and ids missing from the map get a null movie_name.
    val popMovie = popMovieWithName.take(20)

    popMovie.foreach(println)
  }
}
