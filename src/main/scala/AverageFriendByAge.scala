/*
 * Reads a friends CSV with an explicit schema, averages total_friends per age rounded to two
 * decimals, and shows one row per age in ascending order.
 */
import org.apache.spark.sql.SparkSession
import org.apache.spark.sql.functions._

object AverageFriendByAge {
  def main(args : Array[String]) : Unit = {

    val spark = SparkSession.builder
        .master("yarn")
        .appName("AverageFriendByAge")
        .getOrCreate()

    val friendsDf = spark.read
        .option("sep", ",")
        .schema("user_id INT, user_name STRING, age INT, total_friends INT")
        .csv("/user/exampleuser/data/fakefriends.csv")

    val avg_friends = friendsDf
        .groupBy("age")
        .agg(round(avg("total_friends"), 2).alias("avg_friends"))
        .orderBy("age")
    avg_friends.show()

  }

}
