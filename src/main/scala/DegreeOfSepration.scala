import scala.util.control.Breaks._
import math.min
import math.max
import scala.collection.mutable.ArrayBuffer
import org.apache.spark.sql.SparkSession

object DegreeOfSepration {
  
  // Lets say we want to find degree of separation between following two heroId     
  val sourceHeroId = 5306
  val targetHeroId = 14
  
  val spark = SparkSession.builder
        .master("yarn")
        .appName("DegreeOfSepration")
        .getOrCreate()
 // Setup accumulator
  val hitAccum = spark.sparkContext.longAccumulator("hitAccum")
  
  /** Transform an input line from MarvelGraph.txt
   *  into a Node */
  def toBfsNode = (line: String) => {
  
    // Each line is a hero id followed by its connection ids, separated by single spaces.
    val elems = line.split(" ")
    val heroId = elems(0).toInt
    val connections = elems.tail.map(_.toInt)
    // Visited states are -1 for not reached, 0 for reached but not yet expanded, and 1 for
    // expanded. 9999 marks an unknown distance.
    var visited = -1
    var distance = 9999

    // Only the source starts at state 0 with distance 0, so the first pass expands only the
    // source.
    if (heroId == sourceHeroId){
      distance = 0
      visited = 0
    }
    (heroId, (connections, visited, distance))
  }
  
  def rddMapper = (node : (Int, (Array[Int], Int, Int))) => {
    
    val heroId = node._1
    val connections = node._2._1
    var visited = node._2._2
    val distance = node._2._3
    
    // Create new arraybuffer to store new connections
    var newConnections = new ArrayBuffer[(Int, (Array[Int], Int, Int))]
    
    
    // Only state-0 nodes spread. Each neighbour is emitted at state 0 with distance + 1, so it
    // expands on the next pass.
    if (visited ==0) { // if this node is not visited i.e. first time visiting this node
      // For each node, take its connections and emit new nodes
      for (id <- connections) {
        var newHeroId = id
        var newVisited = 0
        var newDistance = distance + 1 // we have jumpt ot new hero so increment level by 1
        
        // Lets check if we have hit our target hero
        if (newHeroId == targetHeroId) {
          // The hit is recorded while expanding distance d, so the target sits at d + 1. On pass 1
          // a direct neighbour of the source gives 1.
          hitAccum.add(1)
        }
        
        // Create new node for this newhero and add to new connections list
        newConnections.append((newHeroId, (Array.empty[Int], newVisited, newDistance)))
        
         
      }
       visited = 1 // we are done visiting the nodes this node is connected to. So mark it visited
    }
    
    // Emit current node, whether it was visited or not
    // this will ensure toh we have full graph in every iteration
    newConnections.append((heroId, (connections, visited, distance)))
    // newConnections is either this node of this node plus other nodes it was connected to
    newConnections
  }
  
  /** Combine nodes for same character 
   *  we need to preserve the connections and 
   *  we need to find white or smallest distance and
   *  we need to find darkest color which is hightest visited order*/
  def rddReducer = (node1 : (Array[Int], Int, Int), node2 : (Array[Int], Int, Int)) => {
    
    val connections1 = node1._1
    val connections2 = node2._1
    val visited1 = node1._2
    val visited2 = node2._2
    val distance1 = node1._3
    val distance2 = node2._3
    
    // min keeps the shortest known distance. max lets state 1 beat 0 and 0 beat -1, so a reached
    // or expanded hero never falls back.
    val distance = min(distance1, distance2)
    val visited = max(visited1, visited2)
    
    // now just preserve the connections by concatenationg two script array
    val connection : Array[Int] = connections1 ++ connections2
    (connection, visited, distance)
   
  }
  
  def main(args: Array[String]) {
    
    // Read the graph file
    val connGraphFile = spark.sparkContext.textFile("/user/exampleuser/data/MarvelGraph.txt")
    
    // convert it into bfs rdd 
    var bfsRdd = connGraphFile.map(toBfsNode)
    
    // lets run bfs scan for some no. interation
    // until and unless we reach our target hero
    breakable {
      // Passes are capped at 10, so a target farther than 10 hops is never reported.
      for (i <-1 to 10) {
        println("BFS scan No - " + i)
        
        // For each rdd node we need to compute new nodes in our graph
        // Map - encodes that node to create new nodes with degree + 1
        // Reduce - combined all nodes for each hero id and preserves
        // minimum distance, darkest connection and all child connection
       
        // flatMap is like map but it can return any no. of results
        val flatBfsRdd = bfsRdd.flatMap(rddMapper)

        println("processed data " + flatBfsRdd.count())
        flatBfsRdd.take(10).foreach(println)
        if (hitAccum.value > 0) {
          println("Degree of seperation found " + i)
          // break throws a control exception that the enclosing breakable catches, ending the
          // loop.
          break
        }
        
        // This reduceBykey calls rddReducer for each key
        // We get one row per hero with proper degree of seperation
        // and complete, flattened list of connections
        val reducedBfsRdd = flatBfsRdd.reduceByKey(rddReducer)

        // Use the reduced rdd for the next iteration
        bfsRdd = reducedBfsRdd
      }
    }
  }
}
