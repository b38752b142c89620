// Shared by the IT scripts: copies the sample asset bundle of src/it/bundle under the IT's folder,
// with its business-process zip made from bp/project.xml and the Liquibase xsd that its changelog
// points at taken from liquibase-core, and reads what the goal left there.
import groovy.io.FileType
import groovy.xml.XmlSlurper

import java.nio.file.Files
import java.nio.file.Path
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

copyBundle = { String name ->
    Path source = new File(itSources, 'bundle').toPath()
    Path target = new File(basedir, name).toPath()
    Files.walk(source).each { path ->
        Path copy = target.resolve(source.relativize(path).toString())
        Files.isDirectory(path) ? Files.createDirectories(copy) : Files.copy(path, copy)
    }
    File resources = resources(name)
    File zip = new File(resources, 'business-process/orders_v_1.0.0.zip')
    zip.parentFile.mkdirs()
    new ZipOutputStream(zip.newOutputStream()).withCloseable { out ->
        out.putNextEntry(new ZipEntry('project.xml'))
        out << new File(target.toFile(), 'orders-package/bp/project.xml').bytes
    }
    File liquibase = new File(localRepositoryPath, 'org/liquibase/liquibase-core').listFiles().find { it.isDirectory() }
    new ZipFile(liquibase.listFiles().find { it.name.endsWith('.jar') }).withCloseable { jar ->
        File xsd = new File(resources, 'datastore/migrations/xsd/dbchangelog-4.9.xsd')
        xsd.parentFile.mkdirs()
        xsd.bytes = jar.getInputStream(jar.getEntry('www.liquibase.org/xml/ns/dbchangelog/dbchangelog-4.9.xsd')).bytes
    }
    null
}

edit = { String name, String path, Closure change ->
    File file = new File(basedir, "$name/$path")
    file.text = change(file.text)
    null
}

resources = { String name -> new File(basedir, "$name/orders-package/src/main/resources") }

projectXml = { File zip ->
    new ZipFile(zip).withCloseable { it.getInputStream(it.getEntry('project.xml')).text }
}

xml = { String text -> new XmlSlurper().parseText(text) }

buildLog = { new File(basedir, 'build.log').text }

// Every file of the bundle with its checksum, to tell whether the goal wrote anything.
digest = { String name ->
    File root = new File(basedir, name)
    Map sums = new TreeMap()
    root.eachFileRecurse(FileType.FILES) { sums[root.toPath().relativize(it.toPath()).toString()] = it.bytes.md5() }
    sums.toString()
}
