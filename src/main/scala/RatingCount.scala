/*
 * Loads a tab-separated file under a fixed four-integer schema, shows its first rows, then counts
 * rows per distinct ratings value.
 */
import org.apache.spark.sql.SparkSession

object RatingCount {
  
  def main(args: Array[String]): Unit = {
    
    val spark = SparkSession
                .builder()
                .master("yarn")
                .appName("ratingsCount")
                .getOrCreate()
                
    val ratingsDf = spark.read
                      .option("sep", "\t")
                      .schema("user_id INT, movie_id INT, ratings INT, ts INT")
                      .csv("/user/sampleuser/movielens/u.data")
                      
    ratingsDf.show()
    
    // alias names the whole DataFrame, not a column; count() already names its column count.
    val ratingCDf = ratingsDf.groupBy("ratings").count().alias("count")
    
    ratingCDf.show()
  }
}
