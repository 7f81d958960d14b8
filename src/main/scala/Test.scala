/**
 * Prints 3 through printA, then prints printA's Unit result as ().
 */
object Test {
  
  val a: Int = 3
  def printA(a: Int):Unit = println(a)
  
  def main(args: Array[String]):Unit = {
    
    println(printA(a))
    
  }
}
