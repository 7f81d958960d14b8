/*
 * Runs a streaming word count over text lines from a socket on localhost:9999. Each line is split
 * into words, running counts per word are kept, and the full table is printed to the console after
 * every trigger.
 */
import org.apache.spark.sql.SparkSession
import org.apache.spark.sql.functions.explode
import org.apache.spark.sql.functions.split
import org.apache.spark.sql.functions.col

object WordCountStream {
  
  def main(args: Array[String]): Unit = {
    
    val spark = SparkSession
                  .builder()
                  .master("yarn")
                  .appName("WordCount")
                  .getOrCreate()
        
    val lineStream = spark.readStream
                          .format("socket")
                          .option("host", "localhost")
                          .option("port", 9999L)
                          .load() 
                          
    println("Listning to port 9999")
    
    val wordsStream = lineStream
                        .select(explode(split(col("value"), " ")).alias("words"))
                        
    
    val wordCountStream = wordsStream
                            .groupBy("words").count().alias("count")
                            
    val wordCountQuery = wordCountStream.writeStream
                            .format("console")
                            .option("checkpointLocation", "chk-pt-dir")
                            .outputMode("complete")
                            .start()
                            
    // Blocks the driver until the query stops, since start() returns at once.
    wordCountQuery.awaitTermination()
    
                            
  }
}
