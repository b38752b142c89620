// Job 8: a datastore name past 100 characters is a build failure (MojoFailureException); an
// unreadable use-case XML is a build error (MojoExecutionException) naming the file.
evaluate(new File(itSources, 'bundle.groovy'))
String log = buildLog()

int tooLong = log.indexOf('DataStore name cannot be longer than 100 symbols.')
int failure = log.indexOf('[Help 1] http://cwiki.apache.org/confluence/display/MAVEN/MojoFailureException', tooLong)
int unreadable = log.indexOf('Unable to read usecase xml definition from asset bundle: ', failure)
int error = log.indexOf('[Help 1] http://cwiki.apache.org/confluence/display/MAVEN/MojoExecutionException', unreadable)
assert tooLong >= 0 && failure > tooLong && unreadable > failure && error > unreadable
assert log.substring(unreadable, error).contains('use-case/business-process/orders_v_1.0.0.xml')
